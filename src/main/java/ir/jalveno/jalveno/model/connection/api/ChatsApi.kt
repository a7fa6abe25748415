/*
 * Fetches messages/list with no parameters and returns the unparsed body as a String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET

interface ChatsApi {

    @GET("messages/list")
    fun getChatList(
    ): Call<String>
}
