/*
 * Fetches one page of messages, with the type and chat id in the path and page and limit as query
 * strings; the body stays an unparsed String.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MessagesApi {

    @GET("messages/get/{type}/{chat_id}")
    fun getMessageList(
        @Path("type") type: String,
        @Path("chat_id") chat_id: String,
        @Query("page") page: String,
        @Query("limit") limit: String,
    ): Call<String>
}
