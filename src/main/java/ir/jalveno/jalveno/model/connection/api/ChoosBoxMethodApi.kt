/*
 * Posts a team id and a method value as form fields to team_cycle/method-choose, receiving the raw
 * body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChoosBoxMethodApi {

    @FormUrlEncoded
    @POST("team_cycle/method-choose")
    fun choose(
        @Field("team_id") team_id: String,
        @Field("method") method: String
    ): Call<String>
}
