/*
 * Retrofit service that starts a box by GET, putting the box id into the team_cycle/start path and
 * decoding the reply as StartBoxResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.StartBoxResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface StartBoxApi {
    @GET("team_cycle/start/{id}")
    fun start(@Path("id") boxId: String): Call<StartBoxResponse>
}
