/*
 * Fetches one page of chat messages and hands either the parsed page or an error text to the
 * abstract callbacks. The string body returned by Retrofit is parsed with Gson as
 * MessagesResponse. A page only counts as success when its inner response has a non-null total.
 * Otherwise the same body is parsed as ErrorMessageResponse and its message is reported. Any
 * exception on the way ends in onFailed with a fixed message.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.MessagesApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessagesResponse
import ir.jalveno.jalveno.model.connection.entity.messagedata.ResponseForMessages
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class MessagesConnection {
    abstract fun onFailed(s: String)
    abstract fun onSuccess(messagesResponse: MessagesResponse)
    /**
     * The arguments are forwarded as type, chatId, page, limit, which is not the order of this
     * signature.
     */
    fun getMessages(chatId: String,limit:String,page:String,type:String) {
        // A null client skips the request, and no callback runs.
        val retrofit: Retrofit? = RetrofitClient.getClient("https://core.api.example/api/")
        val apiSimple = retrofit?.create(MessagesApi::class.java)
        val res = apiSimple?.getMessageList(type,chatId,page,limit)
        res?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    //get the class that work with json
                    var gson: Gson = Gson()
                    var convertData: Any? = null
                    var isSuccess = false
                    try {
                        // dataclass when the response is success
                        convertData = gson.fromJson(response.body(), MessagesResponse::class.java)
                        // The !! throws on a missing wrapper, which moves control to the catch and
                        // parses the body as an error.
                        var responseForLotteryZinaf: ResponseForMessages =
                            (convertData as MessagesResponse).responseForMessages!!
                        var total = responseForLotteryZinaf.total
                        // A wrapper without total is not success, so convertData is replaced with
                        // the error shape here.
                        if (total != null) {
                            isSuccess = true
                        } else {
                            convertData =
                                gson.fromJson(response.body(), ErrorMessageResponse::class.java)
                        }
                    } catch (e: Exception) {
                        // dataclass when the response is error
                        convertData =
                            gson.fromJson(response.body(), ErrorMessageResponse::class.java)
                    }
                    if (isSuccess) {
                        if ((convertData as MessagesResponse).responseForMessages != null) {
                            onSuccess((convertData as MessagesResponse))
                        }
                    } else {
                        // An empty body makes Gson return null, and a missing response or message
                        // also fails a !!. Each of these throws into the outer catch.
                        val message =
                            (convertData as ErrorMessageResponse?)!!.response!!.message!!

                        onFailed(message)
                    }
                } catch (e: Exception) {
                    // Also catches exceptions raised inside the callbacks themselves.
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }
}
