/*
 * Removes one member from a team by putting both the team id and the user id in the DELETE path,
 * decoding the reply into DeleteMemberOfUnstartedBoxResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.DeleteMemberOfUnstartedBoxResponse

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

interface DeleteMemberFromUnStartedTeamApi {

    @DELETE(" teams/members/delete/{team_id}/{user_id}")
    fun delete(
        @Path("team_id") team_id: String,
        @Path("user_id") user_id: String
    ): Call<DeleteMemberOfUnstartedBoxResponse>
}
