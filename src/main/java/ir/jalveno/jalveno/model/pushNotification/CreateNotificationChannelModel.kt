/*
 * Registers the notification channel that push notifications are posted to. Channels exist only on
 * Android 8.0 (API 26) and later, so on older versions this does nothing.
 */
package ir.jalveno.jalveno.model.pushNotification

import android.app.NotificationChannel
import android.app.NotificationManager

import ir.jalveno.jalveno.model.application.MyApplication

class CreateNotificationChannelModel {
    fun createChanell() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The id "jalveno.notif" must match the channel id passed to NotificationCompat.Builder
            // in MyFireBaseMessagingService.
            val channel: NotificationChannel = NotificationChannel(
                "jalveno.notif",
                "123456789",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Calling this again with the same channel id does not add a second channel.
            val notificationManager: NotificationManager =
                MyApplication.getContext().getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)

        }
    }
}
