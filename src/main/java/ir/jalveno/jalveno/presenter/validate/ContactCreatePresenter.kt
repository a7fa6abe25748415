/*
 * Passes a CreateContactData to the model and relays the model's ContactCreationDataModel,
 * arriving on the main thread, as a sticky ContactCreationDataPresenter. The instance listens from
 * createContact until that one result is relayed.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.ContactCreationDataModel
import ir.jalveno.jalveno.model.validate.ContactCreateModel
import ir.jalveno.jalveno.presenter.data.ContactCreationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateContactData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// for create contact
class ContactCreatePresenter {

    private var eventBus: EventBus = EventBus.getDefault()
    private var contactCreateModel: ContactCreateModel = ContactCreateModel()


    /**
     * If this is called twice before a result arrives, only one registration is made.
     */
    fun createContact(createContactData: CreateContactData) {
        // Registered while a creation is pending
        if (!eventBus.isRegistered(this)) eventBus.register(this)

        contactCreateModel.createContact(createContactData)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactCreated(contactCreationDataModel: ContactCreationDataModel) {

        // Only the created result and error message are carried over. Posting sticky keeps the
        // latest one available to screens that subscribe later.
        eventBus.postSticky(ContactCreationDataPresenter(contactCreationDataModel.contactCreated,
            contactCreationDataModel.errorMessage))
        eventBus.unregister(this)
    }

    /**
     * This is an empty, non-sticky subscriber for the type posted above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactCreated(contactCreationDataPresenter: ContactCreationDataPresenter) { }
}
