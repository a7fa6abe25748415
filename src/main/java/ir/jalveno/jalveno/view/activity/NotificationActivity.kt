/*
 * Shows the user's notifications and lets them delete one or all of them. refresh() asks
 * NotificationListRequestPresenter for the list, and the result comes back as a
 * NotifListRequestDataPresenter EventBus event that fills the RecyclerView. Delete requests open a
 * DeleteNotifDialog, whose answer arrives as an AlertDeleteResultData event; its type field tells
 * a single delete from a delete-all. The activity receives events only between onStart and onStop.
 * notifPoseToDelete carries the tapped row from the adapter callback to the answer handler.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.DeleteAllNotifsConnection
import ir.jalveno.jalveno.model.connection.DeleteOneNotifConnection
import ir.jalveno.jalveno.model.connection.entity.NotifsDeletedResponse
import ir.jalveno.jalveno.model.connection.entity.ResponseItemForNotif
import ir.jalveno.jalveno.presenter.data.AlertDeleteResultData
import ir.jalveno.jalveno.presenter.data.NotifListRequestDataPresenter
import ir.jalveno.jalveno.presenter.request.NotificationListRequestPresenter
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.adapter.NotificationsAdapter
import ir.jalveno.jalveno.view.custom_view.dialog.DeleteNotifDialog

import kotlinx.android.synthetic.main.activity_notification.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationActivity : AppCompatActivity() {
    private val ScoreReqDialogTag = "ScoreTag"
    val NOTIFICATION_SCORE_REQUEST_TYPE = 18
    var notificationListRequestPresenter = NotificationListRequestPresenter()
    val DELETE_ALL_NOTIF_TYPE = "DELETE_ALL_NOTIF_TYPE"
    val DELETE_ONE_NOTIF_TYPE = "DELETE_ONE_NOTIF_TYPE"
    var notifPoseToDelete: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value of -1 means no row is pending deletion. Restoring it lets an answer that arrives
        // after recreation still remove the right row.
        notifPoseToDelete = savedInstanceState?.getInt("notifPoseToDelete", -1) ?: -1
        setContentView(R.layout.activity_notification)
        srl_notifs.setColorSchemeResources(R.color.colorPrimary)
        srl_notifs.setOnRefreshListener { this@NotificationActivity.refresh() }
        // This runs before onStart registers the subscriber. Because the handler is sticky, a
        // result posted with postSticky before registration is still delivered once registered.
        refresh()
        imgBackNotif.setOnClickListener { onBackPressed() }

    }

    fun refresh() {
        notificationListRequestPresenter.getNotifList()
        prcLoadingNotif.visibility = View.VISIBLE
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_NotifsList(notifListRequestDataPresenter: NotifListRequestDataPresenter) {
        // Without this, every later onStart would redeliver the same list and rebuild the adapter
        // with stale data.
        EventBus.getDefault().removeStickyEvent(notifListRequestDataPresenter)

        srl_notifs.isRefreshing = false
        prcLoadingNotif.visibility = View.GONE
        rclNotifs.layoutManager = LinearLayoutManager(this)

        // The !! throws if the list arrives with a null response.
        if (notifListRequestDataPresenter.notifList.response!!.size == 0) {

            rclNotifs.visibility = View.GONE
            cntDeleteAllNotifs.visibility = View.GONE
            cntNotAnyNotif.visibility = View.VISIBLE
        } else {
            rclNotifs.visibility = View.VISIBLE
            cntDeleteAllNotifs.visibility = View.VISIBLE

            cntNotAnyNotif.visibility = View.GONE

        }


        // Each load installs a new adapter, so stored row positions refer to the current list
        // only.
        rclNotifs.adapter = object : NotificationsAdapter(notifListRequestDataPresenter.notifList.response) {
            override fun onItemClicked(item: ResponseItemForNotif) {}

            override fun onItemDelete(responseItemForNotif: ResponseItemForNotif?, pos: Int) {
                var deleteDialog = DeleteNotifDialog.newInstance("",

                        "این اعلان حذف شود؟\n" +
                                "<<" + responseItemForNotif?.message + ">>",
                        "پاک شود", "لغو", responseItemForNotif?.id.toString(), DELETE_ONE_NOTIF_TYPE
                )
                deleteDialog.setCancelable(false)
                var fm = supportFragmentManager!!
                deleteDialog.show(fm, "DELETE_BOX")
                // Recorded for onDeleteDialogAnswered, which runs only after the user confirms.
                notifPoseToDelete = pos


            }

            override fun onItemLongClicked(item: ResponseItemForNotif): Boolean = false


        }

        cntDeleteAllNotifs.setOnClickListener {
            var deleteDialog = DeleteNotifDialog.newInstance("",
                    "همه اعلان ها حذف شوند؟",
                    "پاک شود", "لغو", "0", DELETE_ALL_NOTIF_TYPE
            )
            // Only the confirm or cancel buttons can close the dialog, so an AlertDeleteResultData
            // answer is expected.
            deleteDialog.setCancelable(false)
            var fm = supportFragmentManager!!
            deleteDialog.show(fm, "DELETE_BOX")

        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertDeleteResultData) {
        if (alertResultData.type == DELETE_ONE_NOTIF_TYPE) {
            if (alertResultData.isOk) {


                // The row is removed before the server replies. A failed or false result calls
                // refresh(), which reloads the list and brings the row back.
                val notifsAdapter = rclNotifs.adapter as? NotificationsAdapter
                if (notifsAdapter != null && notifPoseToDelete >= 0) {
                    notifsAdapter.deleteItem(notifPoseToDelete)
                }


                object : DeleteOneNotifConnection() {
                    override fun onSuccess(notifDeleted: Boolean?) {
                        // The !! throws if the connection reports null instead of true or false.
                        if (!notifDeleted!!) {
                            toastShort("اعلان پاک نشد !مجدد تلاش کنید", this@NotificationActivity)
                            refresh()
                        }
                    }

                    override fun onFailed(s: String) {
                        toastShort(s, this@NotificationActivity)
                        refresh()
                    }
                }.Delete(alertResultData.id)
            }
        } else {
            if (alertResultData.type == DELETE_ALL_NOTIF_TYPE) {
                if (alertResultData.isOk) {
                    object : DeleteAllNotifsConnection() {
                        override fun onSuccess(notifsDeletedResponse: NotifsDeletedResponse?) {
                            (rclNotifs.adapter as NotificationsAdapter).removeAll()
                            refresh()


                        }

                        override fun onFailed(s: String) {
                            toastShort(s, this@NotificationActivity)
                            // Undoes the loading state set below, in case the reload does not
                            // arrive.
                            prcLoadingNotif.visibility = View.GONE
                            cntDeleteAllNotifs.visibility = View.VISIBLE
                            toastShort("خطا در حذف اعلان ها ! مجدد تلاش کنید", this@NotificationActivity)
                            refresh()
                        }
                    }.Delete()

                    // Set after Delete() is started: the spinner shows and the button hides while
                    // the request is pending.
                    prcLoadingNotif.visibility = View.VISIBLE
                    cntDeleteAllNotifs.visibility = View.GONE
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate.
        outState.putInt("notifPoseToDelete", notifPoseToDelete)
    }

    override fun onStop() {
        // Unregistering stops handlers from touching views while the activity is stopped.
        // Non-sticky answers posted in that window are not delivered.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
}
