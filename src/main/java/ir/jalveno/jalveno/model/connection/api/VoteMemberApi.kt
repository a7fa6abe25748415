/*
 * Retrofit service that posts a team id and a user id to team_cycle/vote-choose, the same form
 * that SelectWinnerByAdminApi sends to team_cycle/pick.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VoteMemberApi {
    @FormUrlEncoded
    @POST("team_cycle/vote-choose")
    fun select(@Field("team_id")teamId:String,@Field("user_id")userId:String): Call<String>
}
