/*
 * Retrofit service that fetches one user by GET, with the id in the users/get path, and decodes
 * the reply as UserSingleResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.UserSingleResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface UserSingleApi {
    @GET("users/get/{id}")
    fun userSingle(@Path("id") userId: String): Call<UserSingleResponse>
}
