/*
 * Retrofit service that fetches the notification list with a GET request and decodes the reply
 * into NotificationListResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.NotificationListResponse
import retrofit2.Call
import retrofit2.http.GET

interface NotificationsApi {
    @GET("notifications/list")
    fun getNotifList(): Call<NotificationListResponse>

}
