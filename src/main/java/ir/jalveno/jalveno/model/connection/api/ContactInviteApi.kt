/*
 * All contact ids go in one String form field, so any joining happens before the call; the reply
 * is a raw String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactInviteApi {

    @FormUrlEncoded
    @POST("contacts/invite")
    fun invite(
        @Field("contact_ids") contact_ids: String
    ): Call<String>
}
