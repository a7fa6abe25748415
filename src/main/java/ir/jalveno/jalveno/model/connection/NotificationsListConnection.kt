/*
 * Requests the notification list and passes the body, which Retrofit has already converted to
 * NotificationListResponse, straight to onSuccess. A missing body, an exception or a failed
 * request gives onFailed with a fixed message.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.NotificationsApi
import ir.jalveno.jalveno.model.connection.entity.NotificationListResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class NotificationsListConnection {
    abstract fun onFailed(s: String)
    abstract fun onSuccess(notificationListResponse: NotificationListResponse)
    fun getNotifications() {
        // If no client is returned, the request is skipped and neither callback runs.
        val retrofit: Retrofit? = RetrofitClient.getClient("https://core.api.example/api/")

        val apiSimple = retrofit?.create(NotificationsApi::class.java)
        val res = apiSimple?.getNotifList()
        res?.enqueue(object : Callback<NotificationListResponse?> {
            override fun onResponse(
                call: Call<NotificationListResponse?>,
                response: Response<NotificationListResponse?>
            ) {
                try {
                    // dataclass when the response is success
                    val convertData = response.body()
                    // Retrofit gives a null body for non-2xx responses, so error statuses fail
                    // this !! and reach the catch. An exception thrown by onSuccess lands there
                    // too.
                    onSuccess(convertData!!)
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<NotificationListResponse?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }
}
