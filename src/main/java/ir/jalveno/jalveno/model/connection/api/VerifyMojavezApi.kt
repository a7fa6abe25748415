/*
 * Retrofit service that posts the hashCode and token form fields to score/verify and returns the
 * body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VerifyMojavezApi {
    @FormUrlEncoded
    @POST("score/verify")
    fun verify(@Field("hashCode")hashCode:String, @Field("token")token:String): Call<String>
}
