/*
 * Calls donation/lottery for the id in the path with a GET, returning the raw body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface LotteryZinafApi {

    @GET("donation/lottery/{id}")
    fun add(
        @Path("id") userId: String,
    ): Call<String>
}
