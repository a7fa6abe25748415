/*
 * Posts a mobile field to the same wallet/deposit path used for charging, but decodes the reply
 * into KarmozdResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.KarmozdResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface KarmozdApi {

    @FormUrlEncoded
    @POST("wallet/deposit")
    fun sendCodeForCheck(
        @Field("mobile") mobile: String
    ): Call<KarmozdResponse>
}
