/*
 * Retrofit service that posts a reply to a score request; the parameter named contact_id is sent
 * under the form field user_id.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RequestReplayScoreApi {
    @FormUrlEncoded
    @POST("contacts/score-request-reply")
    fun sendScoreRequest(@Field("user_id") contact_id: String,@Field("action") action: String): Call<String>
}
