/*
 * Retrofit service that posts a message to messages/send as a URL-encoded form with chat id, type,
 * content and client id fields.
 */
package ir.jalveno.jalveno.model.connection.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SendMessageApi {
    @FormUrlEncoded
    @POST("messages/send")
    fun send(@Field("chat_id") chatID:String, @Field("type") type:String, @Field("content") content:String, @Field("client_id") clientID:String): Call<String>
}
