/*
 * Relays one profile lookup over the default EventBus. getProfileInfo registers this instance and
 * asks the model. The model's UserProfileInfoDataModel comes back on the main thread to
 * onMo_ProfileInfo, which reposts it as a UserProfileInfoDataPresenter and then unregisters.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.UserProfileInfoDataModel
import ir.jalveno.jalveno.model.request.UserProfileInfoModel
import ir.jalveno.jalveno.presenter.data.UserProfileInfoDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserProfileInfoPresenter {

    private var eventBus: EventBus = EventBus.getDefault()
    private var userProfileInfoModel: UserProfileInfoModel = UserProfileInfoModel()

    /**
     * Repeated calls before a result arrives are allowed, because the isRegistered check avoids
     * registering the same instance twice, which EventBus rejects.
     */
    fun getProfileInfo(userId: String) {

        //register EventBus while a profile request is pending
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        userProfileInfoModel.getProfileInfo(userId)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ProfileInfo(userProfileInfoDataModel: UserProfileInfoDataModel) {

        val userProfileInfoDataPresenter = (UserProfileInfoDataPresenter(
            userProfileInfoDataModel.proImageUrl,
            userProfileInfoDataModel.name,
            userProfileInfoDataModel.phone
        ))

        // userId is assigned after construction because the constructor takes only the image URL,
        // name and phone.
        userProfileInfoDataPresenter.userId = userProfileInfoDataModel.userId

        eventBus.post(userProfileInfoDataPresenter)
        // Once unregistered, this instance hears a later profile result only after another
        // getProfileInfo call.
        eventBus.unregister(this)
     }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ProfileInfo(userProfileInfoDataPresenter: UserProfileInfoDataPresenter) { }
}
