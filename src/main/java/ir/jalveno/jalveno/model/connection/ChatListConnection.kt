/*
 * Loads the user's chat list, taking the body as a raw String and parsing it with Gson. A body
 * whose response field is non-null is delivered as a ChatListResponse. Otherwise the body is
 * reparsed as ErrorMessageResponse and its message goes to onFailed. Any exception along the way,
 * and any transport failure, ends in the same fixed error string.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.ChatsApi
import ir.jalveno.jalveno.model.connection.entity.ChatListResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ChatListConnection {

    /**
     * Receives the list only when the parsed response field is non-null.
     */
    abstract fun onSuccess(authDetailsResponse: ChatListResponse)
    abstract fun onFailed(error: String)

    fun getChats() {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(ChatsApi::class.java)
        apiInstance?.getChatList()?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    var table = true
                    var fail: ErrorMessageResponse? = null
                    var failed: ChatListResponse? = null
                    val gson = Gson()
                    try {
                        failed =
                            gson.fromJson(response.body(), ChatListResponse::class.java)
                        // A non-null response field is the only test of success. A body without
                        // that field is treated as an error payload.
                        if (failed?.response != null) {
                            table = true
                        } else {
                            table = false
                            fail = gson.fromJson<ErrorMessageResponse>(
                                response.body(),
                                ErrorMessageResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        table = false
                        fail = gson.fromJson<ErrorMessageResponse>(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (table) {
                        // Here table is true, which only happens after failed was assigned a
                        // non-null response.
                        onSuccess(failed!!)
                    } else {
                        // A missing error object or message throws, and the outer catch replaces
                        // it with the fixed string.
                        onFailed(fail?.response!!.message!!)
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }

            }

            // Unlike some other connections, the throwable's message is dropped and the fixed
            // string is reported.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }

        })
    }

}
