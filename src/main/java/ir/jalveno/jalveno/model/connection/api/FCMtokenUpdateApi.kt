/*
 * Saves a device id and its messaging key as two form fields on users/device/fcm-key-save,
 * decoding the reply into FCMupdateResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.data.FCMupdateResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FCMtokenUpdateApi {

    @FormUrlEncoded
    @POST("users/device/fcm-key-save")
    fun update(
        @Field("device_id") deviceId: String,
        @Field("key") key: String
    ): Call<FCMupdateResponse>
}
