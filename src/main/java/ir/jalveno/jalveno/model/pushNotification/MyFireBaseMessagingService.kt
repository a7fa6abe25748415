/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is stored with the device
 * information and, for a logged-in user, sent to the server. Each incoming message is routed by
 * its "notification_type" data field: for each known type, showNotif builds a typed payload from
 * the data map, posts it as a sticky EventBus event for MainActivity, and then decides whether to
 * show a system notification. Shown notifications use the "jalveno.notif" channel that
 * CreateNotificationChannelModel registers, which must exist on Android 8.0 and later. Tapping one
 * opens MainActivity with every data pair attached as an intent extra.
 */
package ir.jalveno.jalveno.model.pushNotification

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.connection.SaveDeviceConnection
import ir.jalveno.jalveno.model.connection.entity.InvitationPushData
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestPushData
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResultPushData
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.connection.entity.WinnerPushData
import ir.jalveno.jalveno.model.connection.entity.messagedata.FcmNotifMessage
import ir.jalveno.jalveno.model.data.DeviceInformation
import ir.jalveno.jalveno.view.activity.MainActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFireBaseMessagingService : FirebaseMessagingService() {
    /**
     * Log tag used only by onNewToken.
     */
    private val notifTag = "notifTag"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        if (remoteMessage.notification != null) {
            Log.d("Constraints", "Message Notification Body: ${remoteMessage.notification!!.body}")
        }

        // For data-only messages the notification block is null, so the title falls back to "" and
        // the body stays null.
        showNotif(
            remoteMessage,
            remoteMessage.notification?.title ?: "",
            remoteMessage.notification?.body
        )
        Log.e("notif", remoteMessage.notification?.body.toString() )
    }

    override fun onNewToken(token: String) {
        Log.d(notifTag, "Refreshed token: $token")
        // The token is saved locally before any network call, so it is kept even when the user is
        // not logged in or the upload fails.
        var deviceInfo = Saver.getLastDeviceInfo()
        deviceInfo.fcmId = token
        Saver.saveDeviceInfo(deviceInfo)
        if (Login().isLogin())
            // For a logged-in user the device record is sent to the server. On success, the stored
            // info is replaced by the fields the server returns, together with the new token.
            object : SaveDeviceConnection() {
                override fun onSuccess(data: SaveDeviceResponse?) {
                    Saver.saveDeviceInfo(DeviceInformation(
                        data!!.response!!.deviceId.toString(),
                        data!!.response!!.appVersion.toString(),
                        data!!.response!!.osVersion.toString(),
                        data!!.response!!.osRelease.toString(),
                        data!!.response!!.operator.toString(),
                        data!!.response!!.manufacturer.toString(),
                        data!!.response!!.network.toString(),
                        data!!.response!!.model.toString(),
                        token
                    ))
                }

                // On failure the token saved above is still kept locally. The server's error
                // message is shown to the user.
                override fun onFailed(errorMessage: String) {
                    Toast.makeText(MyApplication.getContext(), errorMessage, Toast.LENGTH_LONG)
                    .show()
                }
            }.save()
    }


    /**
     * Routing depends only on the "notification_type" data value. An unrecognised or missing type
     * posts no event and leaves showNotif false, so no notification is shown.
     */
    private fun showNotif(
        remoteMessage: RemoteMessage,
        title: String,
        message: String?
    ) {
        val notif = remoteMessage.notification
        val data = remoteMessage.data
        val intent = Intent(this, MainActivity::class.java)
        // Every data pair becomes an intent extra, so MainActivity receives the raw payload when
        // the user taps the notification.
        data.forEach {
            Log.e("notif===========> KEY= ${it.key}", "DATA= ${it.value}")
            intent.putExtra(it.key, it.value)
        }
        // notifId stays 0 unless a chat message carries an "id". For example, a score request
        // arriving after an invitation replaces the invitation's notification, because both use id
        // 0.
        var notifId = 0;
        var showNotif = false
        if (remoteMessage.data.get("notification_type") == "team-invitation-sent") {
             // A missing key becomes the text "null", because calling toString on a null String?
             // returns "null". For example, a payload with no "team" key gives a team value of
             // "null".
             var notifInvitationShowing = InvitationPushData(
                remoteMessage.data.get("notification_time").toString(),
                remoteMessage.data.get("notification_type").toString(),
                remoteMessage.data.get("notification_id").toString(),
                remoteMessage.data.get("team").toString(),
                remoteMessage.data.get("invitor").toString(),
            )
            EventBus.getDefault().postSticky(MainActivity.ThereIsNewInvitation(fcmNotifMessage = notifInvitationShowing))
            showNotif = true
        } else if (remoteMessage.data.get("notification_type") == "score-request") {
            val notifRequestScore =
                ScoreRequestPushData(
                    remoteMessage.data.get("notification_time").toString(),
                    remoteMessage.data.get("notification_type").toString(),
                    remoteMessage.data.get("notification_id").toString(),
                    remoteMessage.data.get("requested_user").toString(),
                )
            showNotif = true
            EventBus.getDefault().postSticky(MainActivity.ThereIsNewScoreRequest(notifRequestScore))

        } else if (remoteMessage.data.get("notification_type") == "winner_notification") {
            val winner =
                WinnerPushData(
                    remoteMessage.data.get("notification_time").toString(),
                    remoteMessage.data.get("notification_type").toString(),
                    remoteMessage.data.get("team_id").toString(),
                    remoteMessage.data.get("team_title").toString(),
                    remoteMessage.data.get("team_category_id").toString(),
                    remoteMessage.data.get("winner_id").toString(),
                    remoteMessage.data.get("winner_avatar").toString(),
                    remoteMessage.data.get("winner_fullname").toString(),
                    remoteMessage.data.get("winner_mobile").toString(),
                    remoteMessage.data.get("team_category_title").toString()
                )
            // Winner events are only posted inside the app and are never shown as a system
            // notification.
            showNotif = false
            EventBus.getDefault().postSticky(MainActivity.ThereIsNewWinner(winner))

        } else if (remoteMessage.data.get("notification_type") == "score-retrieved") {
            val resultNotif = ScoreRequestResultPushData(
                remoteMessage.data.get("notification_time").toString(),
                remoteMessage.data.get("notification_type").toString(),
                remoteMessage.data.get("notification_id").toString(),
                remoteMessage.data.get("data").toString(),
            )
            showNotif = true
            EventBus.getDefault()
                .postSticky(MainActivity.ThereIsNewScoreRequestResult(resultNotif))
        } else if (remoteMessage.data.get("notification_type") == "message_group_notification" ||
            remoteMessage.data.get("notification_type") == "message_notification"
        ) {
            if (remoteMessage.data.get("id") != null) {
                // A chat message id is used both as the notification id and as the PendingIntent
                // request code, and it is saved as the last message notification id. toInt
                // requires the value to be a decimal integer string.
                notifId = remoteMessage.data.get("id")!!.toInt()
                Saver.saveLastMessageNotifId(notifId.toString())
            }
            // The saved chat screen state and the last sender id decide below whether the user is
            // already looking at this conversation.
            val status = Saver.getMessageStatus()
            val chatId = remoteMessage.data.get("chat_id")
            val lastMessageSenderId = Saver.getLastMessageSenderid()
            val userId = remoteMessage.data.get("user_id")

            if (remoteMessage.data.get("notification_type") == "message_group_notification") {
                // Group and direct messages build the same payload except for the first argument.
                val notifGroupMessage = FcmNotifMessage(
                    "2", "0",
                    remoteMessage.data.get("notification_time").toString(),
                    remoteMessage.data.get("user_id").toString(),
                    "",
                    remoteMessage.data.get("chat_id").toString(),
                    "2",
                    remoteMessage.data.get("client_id").toString(),
                    "NULL",
                    "",
                    remoteMessage.data.get("chat_id").toString(),
                    false
                )
                EventBus.getDefault().postSticky(MainActivity.ThereIsNewMessage(notifGroupMessage))
                // A group message is hidden only while the chat screen is running on this same
                // chat. For example, with chat 7 open, a message for chat 7 shows nothing, while a
                // message for chat 8 shows a notification.
                showNotif = if (status.chatActivityIsRunning && status.chatId == chatId) {
                    false
                } else {
                    true
                }
            } else if (remoteMessage.data.get("notification_type") == "message_notification") {
                val notifMessage =
                    FcmNotifMessage(
                        "1", "0",
                        remoteMessage.data.get("notification_time").toString(),
                        remoteMessage.data.get("user_id").toString(),
                        "",
                        remoteMessage.data.get("chat_id").toString(),
                        "2",
                        remoteMessage.data.get("client_id").toString(),
                        "NULL",
                        "",
                        remoteMessage.data.get("chat_id").toString(),
                        false
                    )
                EventBus.getDefault().postSticky(MainActivity.ThereIsNewMessage(notifMessage))

                // Direct messages are matched by sender instead: they are hidden while the chat
                // screen is running and user_id equals the stored last message sender id.
                showNotif = if (status.chatActivityIsRunning && userId == lastMessageSenderId) {
                    false
                } else {
                    true
                }
            }
        }
        if (showNotif) {
            // The request code is the notification id, so notifications that replace each other
            // share one intent. FLAG_ONE_SHOT lets the intent be used only once.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    this, notifId, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )


            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, "jalveno.notif") //this =>context
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.app_icon)
                    .setAutoCancel(true)
                    .setContentText(message)
            // These calls replace the title and text set just above with the payload's own
            // notification fields. Those fields are null for data-only messages.
            notificationBuilder.setContentTitle(notif?.title)
            notificationBuilder.setContentText(remoteMessage.notification?.body)
                .setContentIntent(pendingIntent)
            val notificationManager: NotificationManagerCompat =
                NotificationManagerCompat.from(this)
            // Posting with an id that is already showing replaces that notification instead of
            // adding a new one.
            notificationManager.notify(notifId, notificationBuilder.build())
        }
    }

    /**
     * Each of these handlers receives the matching sticky event on the main thread once this
     * instance is registered with EventBus. Their bodies do nothing with the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onViewMessageRecieved(fcmNotifMessage: MainActivity.ThereIsNewMessage) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onViewRequestScoreFcm(fcmNotifWinnerPushData: MainActivity.ThereIsNewScoreRequest) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onViewShowInvitation(fcmNotifWinnerPushData: MainActivity.ThereIsNewInvitation) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onViewstartWinnerShowing(fcmNotifWinnerPushData: MainActivity.ThereIsNewWinner) {

    }
}
