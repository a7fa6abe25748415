/*
 * Loads one user's profile through UserSingleConnection and posts the avatar, full name, mobile
 * and id as a UserProfileInfoDataModel on the default EventBus. The instance registers when built
 * and unregisters after success or failure, so it serves a single request.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.UserSingleConnection
import ir.jalveno.jalveno.model.connection.entity.UserSingleResponse
import ir.jalveno.jalveno.model.data.UserProfileInfoDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserProfileInfoModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun getProfileInfo(userId: String) {
        val conn = object : UserSingleConnection() {
            override fun onSuccess(userSingle: UserSingleResponse) {
                // Only the avatar gets a fallback. A missing avatar becomes an empty string, while
                // fullName and mobile may stay null.
                val uriApi =userSingle.response?.avatar?:""
                val fullName =userSingle.response?.fullname
                val mobile =userSingle.response?.mobile
                // The id goes through a string template, so a null response or id becomes the text
                // "null".
                val list =
                    UserProfileInfoDataModel(uriApi,fullName,mobile).apply { this.userId = "${userSingle.response?.id}"  }
                eventBus.post(list)
                eventBus.unregisterIfRegistered(this@UserProfileInfoModel)
            }

            override fun onFailed(s: String) {
                // A failure posts nothing, so subscribers get no event for a failed lookup.
                eventBus.unregisterIfRegistered(this@UserProfileInfoModel)
            }

        }
        conn.SingleUser(userId)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMo_ProfileInfo(profileInfoDataModel: UserProfileInfoDataModel) {
    }

}
