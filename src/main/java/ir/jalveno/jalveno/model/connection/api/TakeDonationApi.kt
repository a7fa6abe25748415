/*
 * Retrofit service that posts an amount and a description as form fields, with the user id carried
 * in the donation/withdrawal URL path.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface TakeDonationApi {
    @FormUrlEncoded
    @POST("donation/withdrawal/{id}")
    fun take(@Path("id") userId: String,@Field("amount") amount : String,
               @Field("description") description:String ): Call<String>
}
