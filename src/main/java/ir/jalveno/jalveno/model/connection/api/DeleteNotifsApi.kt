/*
 * Calls notifications/seen-all with a GET and no parameters, decoding the reply into
 * NotifsDeletedResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.NotifsDeletedResponse

import retrofit2.Call
import retrofit2.http.GET

interface DeleteNotifsApi {

    @GET("notifications/seen-all")
    fun Delete(
    ): Call<NotifsDeletedResponse>
}
