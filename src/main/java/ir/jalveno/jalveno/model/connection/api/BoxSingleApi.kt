/*
 * Fetches one box by id from teams/get, decoding the reply into BoxSingleResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.BoxSingleResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface BoxSingleApi {

    @GET("teams/get/{id}")
    fun getBox(
        @Path("id") boxId: String
    ): Call<BoxSingleResponse>
}
