/*
 * Fetches auth/details with no parameters, decoding the body into AuthDetailsResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.AuthDetailsResponse

import retrofit2.Call
import retrofit2.http.GET

interface AuthDetailsApi {

    @GET("auth/details")
    fun recieveDetailes(
    ): Call<AuthDetailsResponse>
}
