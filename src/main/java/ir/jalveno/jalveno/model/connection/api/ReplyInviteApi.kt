/*
 * Retrofit service that posts a team id, a user id and an action string as a form to the
 * invite-reply endpoint, and returns the body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReplyInviteApi {
    @FormUrlEncoded
    @POST("teams/members/invite-reply")
    fun invite(@Field("team_id") teamId : String, @Field("user_id") userId : String,
               @Field("action") action : String): Call<String>
}
