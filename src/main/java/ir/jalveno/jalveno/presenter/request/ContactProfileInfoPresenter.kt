/*
 * Fetches one contact's profile and relays the reply once as a ContactProfileInfoDataPresenter.
 * Unlike the other presenters, it registers with the default EventBus only when a request is made
 * and unregisters after handling the first reply, so it receives no replies between requests.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ContactProfileInfoDataModel
import ir.jalveno.jalveno.model.request.ContactProfileInfoModel
import ir.jalveno.jalveno.presenter.data.ContactProfileInfoDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactProfileInfoPresenter {

    private var eventBus = EventBus.getDefault()

    private var contactProfileInfoModel = ContactProfileInfoModel()

    /**
     * The isRegistered guard lets the method be called again before a reply arrives without
     * EventBus rejecting a second registration of the same subscriber.
     */
    fun getProfileInfo(contactId: String) {
        // Registered while a profile request is pending
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        contactProfileInfoModel.getProfileInfo(contactId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactProfileInfo(contactProfileInfoDataModel: ContactProfileInfoDataModel) {

        // userId is set on the built object through apply, not through the constructor that takes
        // the other six fields.
        eventBus.post(
            ContactProfileInfoDataPresenter(
                contactProfileInfoDataModel.proImageUrl,
                contactProfileInfoDataModel.name,
                contactProfileInfoDataModel.phone,
                contactProfileInfoDataModel.showStar,
                contactProfileInfoDataModel.showRequestButton,
                contactProfileInfoDataModel.score
            ).apply { userId = contactProfileInfoDataModel.userId }
        )
        // Unregistering after the post means one reply ends the subscription. If two requests
        // overlap, the second reply arrives after this presenter has already left the bus.
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactProfileInfo(contactProfileInfoDatapresenter: ContactProfileInfoDataPresenter) {
    }
}
