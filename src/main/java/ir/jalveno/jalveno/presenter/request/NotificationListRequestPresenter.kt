/*
 * Relays notification-list results from the model to the view over the default EventBus.
 * getNotifList starts the model request. The resulting NotificationListDataModel arrives on the
 * main thread in onMo_NotifsList, which repacks its response and error into a sticky
 * NotifListRequestDataPresenter, so a view that registers later still receives the latest list.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.NotificationListDataModel
import ir.jalveno.jalveno.model.request.NotificationsListRequestModel
import ir.jalveno.jalveno.presenter.data.NotifListRequestDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationListRequestPresenter {
    private var eventBus = EventBus.getDefault()
    private var notificationsListRequestModel= NotificationsListRequestModel()

    init {
        // Registration happens at construction and this class never unregisters, so the instance
        // relays every NotificationListDataModel posted after it is built.
        eventBus.register(this)
    }

    /**
     * model method
     */
    fun getNotifList(){
        notificationsListRequestModel.getNotifs()
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_NotifsList(notificationListDataModel: NotificationListDataModel){
        eventBus.postSticky(NotifListRequestDataPresenter(notificationListDataModel.notificationListResponse,
            notificationListDataModel.error))
    }
    /**
     * to view
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onPre_NotifsList(notifListRequestDataPresenter: NotifListRequestDataPresenter){
    }
}
