/*
 * Logs in by posting the mobile number, the code and a full name as form fields, decoding the
 * reply into LoginResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.LoginResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {
    @FormUrlEncoded
    @POST("auth/login")
    fun LoginToServer(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("fullname") name: String
    ): Call<LoginResponse>
}
