/*
 * Fetches one contact by id from contacts/get and decodes it into ContactSingleResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.ContactSingleResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ContactSingleApi {

    @GET("contacts/get/{id}")
    fun ContactSingle(
        @Path("id") userId: String
    ): Call<ContactSingleResponse>
}
