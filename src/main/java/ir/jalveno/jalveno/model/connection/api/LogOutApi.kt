/*
 * Logs out by posting the device id as a form field to auth/logout and decoding the reply into
 * ResponseLogOutResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.ResponseLogOutResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogOutApi {
    @FormUrlEncoded
    @POST("auth/logout")
    fun LogOutUser(
        @Field("device_id") deviceID:String
    ): Call<ResponseLogOutResponse>
}
