/*
 * Posts an amount form field to the donation path for the id in the URL, returning the raw body as
 * a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface DonationApi {

    @FormUrlEncoded
    @POST("donation/donate/{id}")
    fun donate(
        @Path("id") userId: String,
        @Field("amount") amount: String
    ): Call<String>
}
