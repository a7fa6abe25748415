/*
 * Retrofit service that posts a mobile number and a code as a URL-encoded form to
 * auth/register/verify and decodes the reply into RegisterVerifyResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.RegisterVerifyResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterVeifyApi {
    @FormUrlEncoded
    @POST("auth/register/verify")
    fun registerVerify(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Call<RegisterVerifyResponse>
}
