/*
 * Calls notifications/seen with a GET that carries one notification id in the path; the reply is a
 * raw String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface DeleteNotifApi {

    @GET("notifications/seen/{notification_id}")
    fun delete(
        @Path("notification_id") id: String,

    ): Call<String>
}
