/*
 * Retrofit service that sends a score request by GET, placing the contact id into the URL path.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface RequestScoreApi {
    @GET("contacts/request-score/{contact_id}")
    fun sendScoreRequest(@Path("contact_id") contact_id: String): Call<String>
}
