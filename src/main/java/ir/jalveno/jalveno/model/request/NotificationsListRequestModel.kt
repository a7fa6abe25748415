/*
 * Requests the notification list and posts one NotificationListDataModel: the response with "0" on
 * success, or an all-null response with an error text on failure. Either way the instance then
 * unregisters, so each instance serves one request.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.NotificationsListConnection
import ir.jalveno.jalveno.model.connection.entity.NotificationListResponse
import ir.jalveno.jalveno.model.data.NotificationListDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationsListRequestModel {

    private lateinit var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_NotificationList(event: NotificationListDataModel) {

    }

    fun getNotifs(){
        object : NotificationsListConnection() {
            override fun onFailed(message: String) {
                eventBus.post(NotificationListDataModel(NotificationListResponse(null, null, null),"خطا در ارتباط با سرور"))
                // The qualified this is needed because plain this here is the anonymous connection
                // object.
                eventBus.unregisterIfRegistered(this@NotificationsListRequestModel)
            }

            override fun onSuccess(authDetailsResponse: NotificationListResponse) {
                eventBus.post(NotificationListDataModel(authDetailsResponse,"0"))
                eventBus.unregisterIfRegistered(this@NotificationsListRequestModel)
            }
        }.getNotifications()
    }
}
