/*
 * Sends a parameterless request to the score endpoint and reports the result through two abstract
 * callbacks. sendReq enqueues a call with a raw String body, and Gson parses it first as a
 * ScoreRequestToESIresponse. The request succeeds when its response carries a non-null hashCode;
 * otherwise the body is read as an ErrorMessageResponse and its message is passed to onFailed.
 * Parse errors give a fixed message, while transport errors pass the throwable's message.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.ScorRequestToESiApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ScoreRequestToESiConnection {
    abstract fun onSuccess(successResponse: ScoreRequestToESIresponse)
    abstract fun onFailed(errorResponse: String)

    /**
     * No arguments: the API method is called with none, so anything it needs must come from the
     * client setup.
     */
    fun sendReq() {

        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(ScorRequestToESiApi::class.java)
        val call: Call<String>? = service?.sendScoreRequestToESI()
        call?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val gson = Gson()
                    var any: Any
                    var isSuccess = false
                    try {
                        any = gson.fromJson(
                            response.body(),
                            ScoreRequestToESIresponse::class.java
                        )
                        // Success is judged by hashCode being present, not by a status flag; a
                        // null response throws into the catch, which then tries the error model.
                        if (any.response!!.hashCode != null) {
                            isSuccess = true
                        } else {
                            any = gson.fromJson(
                                response.body(),
                                ErrorMessageResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        any = gson.fromJson(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isSuccess) {
                        // This repeats the check already made above, so onSuccess only receives a
                        // response whose hashCode is non-null.
                        if ((any as ScoreRequestToESIresponse).response!!.hashCode != null) {
                            onSuccess(any)
                        }
                    } else {
                        onFailed((any as ErrorMessageResponse).response!!.message!!)
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Unlike the parse path, this passes the throwable's message; if that message is
                // null, toString yields the text "null".
                onFailed(t.message.toString())
            }
        })

    }


}
