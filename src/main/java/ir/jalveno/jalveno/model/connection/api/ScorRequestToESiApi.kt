/*
 * Retrofit service that sends a GET with no parameters to score/request and returns the body as a
 * String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET

interface ScorRequestToESiApi {
    @GET("score/request")
    fun sendScoreRequestToESI(): Call<String>
}
