/*
 * Declares Retrofit calls for phone-number authentication: two form posts to the same
 * auth/mobile-verify path, which differ by the extra action field and by the response class Gson
 * maps to, plus one post to the v2 register path.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.PhoneAuthReponse
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse2
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse3

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ActivationCodeApi {

    @FormUrlEncoded
    @POST("auth/mobile-verify")
    fun recieveActiveCode(
        @Field("mobile") mobile: String
    ): Call<PhoneAuthResponse2>

    @FormUrlEncoded
    @POST("auth/mobile-verify")
    fun recieveActiveCodeForEdit(
        @Field("mobile") mobile: String,
        @Field("action") action: String
    ): Call<PhoneAuthReponse>

    @FormUrlEncoded
    @POST("v2/auth/register")
    fun sendCodeForCheck(
        @Field("mobile") mobile: String
    ): Call<PhoneAuthResponse3>
}
