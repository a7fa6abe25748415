/*
 * Retrofit service that posts an amount and a user id as form fields to wallet/transfer and
 * returns a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TransferApi {
    @FormUrlEncoded
    @POST("wallet/transfer")
    fun transfer(@Field("amount") amount : String , @Field("user_id") userId : String): Call<String>

}
