/*
 * Retrofit service that fetches one message by GET, placing its id into the messages/solo path.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface SingleMessageApi{
    @GET("messages/solo/{message_id}")
    fun recieveMessage(@Path("message_id") id:String): Call<String>
}
