/*
 * Creates several contacts in one form post whose single data field carries them all as one
 * String, decoding the reply into MultiContactsCreatedResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.MultiContactsCreatedResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactMultipleCreateApi {

    @FormUrlEncoded
    @POST("contacts/create-multiple")
    fun createContacts(
        @Field("data") contacts: String
    ): Call<MultiContactsCreatedResponse>
}
