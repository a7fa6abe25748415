/*
 * Sends contact edits to the model and relays each result twice on the default EventBus. One copy
 * is a plain ContactEditationDataPresenter. The other is a sticky ContactCreationDataPresenter
 * built from the same edited flag and error message. Registration happens in the constructor
 * rather than per request. A companion field remembers the newest instance so that only it stays
 * subscribed, and it never unregisters after a result.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.ContactEditationDataModel
import ir.jalveno.jalveno.model.validate.ContactEditModel
import ir.jalveno.jalveno.presenter.data.ContactCreationDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactEditationDataPresenter
import ir.jalveno.jalveno.presenter.data.EditContactData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactEditPresenter
{
    private var eventBus: EventBus = EventBus.getDefault()
    private var contactEditModel: ContactEditModel = ContactEditModel()

    init
    {
        //register EventBus
        registered?.let { EventBus.getDefault().unregister(it) }
        EventBus.getDefault().register(this)
        registered = this
    }

    private companion object
    {
        // This holds the most recently constructed instance, the one currently registered.
        private var registered: ContactEditPresenter? = null
    }

    fun editContact(editContactData: EditContactData) {

        // Nothing is registered here. The result reaches this instance only while it is still the
        // newest one constructed.
        contactEditModel.editContact(editContactData)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactEdited(contactEditationDataModel: ContactEditationDataModel) {

        eventBus.post(ContactEditationDataPresenter(contactEditationDataModel.contactEdited,
            contactEditationDataModel.errorMessage))

        // The sticky copy uses the creation type, so subscribers to contact-creation results also
        // receive edit results, including subscribers that register later.
        eventBus.postSticky(ContactCreationDataPresenter(contactEditationDataModel.contactEdited,
            contactEditationDataModel.errorMessage))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactCreated(contactCreationDataPresenter: ContactCreationDataPresenter) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactEdited(contactEditationDataPresenter: ContactEditationDataPresenter) { }
}
