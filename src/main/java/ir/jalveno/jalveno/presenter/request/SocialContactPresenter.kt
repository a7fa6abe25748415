/*
 * Requests social contacts through the model and relays them. onMo_SocialContacts takes
 * socialsList from the model's SocialContactDataModel and posts it on the main thread as a sticky
 * SocialContactDataPresenter.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.SocialContactDataModel
import ir.jalveno.jalveno.model.request.SocialContactModel
import ir.jalveno.jalveno.presenter.data.SocialContactDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SocialContactPresenter {
    private var eventBus = EventBus.getDefault()
    var socialContactModel = SocialContactModel()

    init {
        eventBus.register(this)
    }

    /**
     * model method
     */
    fun getSocialContacts() {
        socialContactModel.getSocialContacts()
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SocialContacts(socialContactDataModel: SocialContactDataModel) {
        // Because the post is sticky, a view that registers after the result still receives the
        // latest list, and each new post replaces the old one.
        eventBus.postSticky(SocialContactDataPresenter(socialContactDataModel.socialsList))
    }

    /**
     * to view
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SocialContacts(socialContactDataPresenter: SocialContactDataPresenter) {
    }

}
