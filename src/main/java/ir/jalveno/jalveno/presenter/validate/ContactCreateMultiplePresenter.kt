/*
 * Carries a multiple-contact creation through the default EventBus. createMultipleContact
 * registers this instance and hands the data to the model. onMo_ContactMultipleCreated wraps the
 * model's result in a ContactMultipleCreationDataPresenter, reposts it and unregisters, so each
 * call relays one result.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.ContactMultipleCreationDataModel
import ir.jalveno.jalveno.model.validate.ContactCreateMultipleModel
import ir.jalveno.jalveno.presenter.data.ContactMultipleCreationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateMultipleContactData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactCreateMultiplePresenter
{
    private var eventBus: EventBus = EventBus.getDefault()
    private var contactCreateMultipleModel: ContactCreateMultipleModel = ContactCreateMultipleModel()


    // The isRegistered check lets this be called again while an upload is pending without a second
    // registration, which EventBus would reject.
    fun createMultipleContact(createContactData: CreateMultipleContactData) {
        // Registered while an upload is pending
        if (!eventBus.isRegistered(this)) eventBus.register(this)

        contactCreateMultipleModel.createContact(createContactData)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactMultipleCreated(contactMultipleCreationDataModel: ContactMultipleCreationDataModel) {

        // This is posted sticky, so the connection flag, created result and error message stay on
        // the bus for subscribers that register after the post. A newer sticky event of this type
        // replaces an older one.
        eventBus.postSticky(ContactMultipleCreationDataPresenter(contactMultipleCreationDataModel.isSuccessConnection,
            contactMultipleCreationDataModel.contactCreated,
            contactMultipleCreationDataModel.errorMessage))
        eventBus.unregister(this)

    }

    // This is an empty sticky subscriber for the type this class posts.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactMultipleCreated(contactMultipleCreationDataPresenter: ContactMultipleCreationDataPresenter) {


    }
}
