/*
 * Posts a beneficiaries form field to the donation path for the id placed in the URL, returning
 * the raw body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface AddZinafApi {

    @FormUrlEncoded
    @POST("donation/beneficiaries-add/{id}")
    fun add(
        @Path("id") userId: String,
        @Field("beneficiaries") name: String

    ): Call<String>
}
