/*
 * Forwards a contact delete request to the model and turns the model's reply into a
 * presenter-level event on the default EventBus. The instance registers itself on construction, so
 * onMo_ContactDelete receives every ContactDeletedDataModel posted while it lives and re-posts the
 * contact id, deleted flag and message as a ContactDeletedDataPresenter.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ContactDeletedDataModel
import ir.jalveno.jalveno.model.request.ContactDeleteModel
import ir.jalveno.jalveno.presenter.data.ContactDeletedDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactDeletePresenter {

    private var eventBus = EventBus.getDefault()

    private var contactDeleteModel = ContactDeleteModel()

    fun deleteContact(contactId: String) {
        contactDeleteModel.deleteContact(contactId)
    }

    init {

        eventBus.register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactDelete(contactDeleteDataModel: ContactDeletedDataModel) {

        // This is a plain post, not a sticky one, so only subscribers that are registered at this
        // moment receive the result.
        eventBus.post(
            ContactDeletedDataPresenter(
                contactDeleteDataModel.contactId,
                contactDeleteDataModel.isDeleted,
                contactDeleteDataModel.message
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactDelete(contactDeleteDataPresenter: ContactDeletedDataPresenter) {
    }
}
