/*
 * Invites a user to a team through one endpoint in two forms: invite sends only team and user ids,
 * while inviteGroup adds a role field, and both return the body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InviteToBoxApi {

    @FormUrlEncoded
    @POST("teams/members/invite")
    fun invite(
        @Field("team_id") teamId: String,
        @Field("user_id") userId: String,
    ): Call<String>

    @FormUrlEncoded
    @POST("teams/members/invite")
    fun inviteGroup(
        @Field("team_id") teamId: String,
        @Field("user_id") userId: String,
        @Field("role") role: String
    ): Call<String>
}
