/*
 * Retrofit service that posts a team id and a user id as form fields to team_cycle/pick and
 * returns a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SelectWinnerByAdminApi {
    @FormUrlEncoded
    @POST("team_cycle/pick")
    fun select(@Field("team_id")teamId:String,@Field("user_id")userId:String): Call<String>

}
