/*
 * Sends a DELETE for the contact whose id fills the path and decodes the reply into
 * ContactDeleteResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.ContactDeleteResponse

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

interface ContactDeleteApi {

    @DELETE("contacts/delete/{id}")
    fun ContactSingle(
        @Path("id") userId: String,
    ): Call<ContactDeleteResponse>
}
