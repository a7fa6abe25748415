/*
 * Sends an action on a user's score request and reports the result through two abstract callbacks.
 * getScore creates a RequestReplayScoreApi service, passes the user id as a String together with
 * the action, and enqueues a call with a raw String body. Gson parses that body first as a
 * ScoreRequestResponse, and falls back to an ErrorMessageResponse when the status is not true or
 * parsing throws. Any exception in that handling, and any transport failure, ends in onFailed with
 * one fixed message.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.RequestReplayScoreApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ScoreRequestReplayConnection {
    abstract fun onSuccess(successResponse: ScoreRequestResponse)
    abstract fun onFailed(errorResponse: String)

    /**
     * The two action values callers can pass as the action argument of getScore.
     */
    companion object {
        const val approve = "approve"
        const val reject = "reject"
    }

    /**
     * action is forwarded unchanged; nothing here checks it against approve or reject.
     */
    fun getScore(userID: Int, action: String) {

        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(RequestReplayScoreApi::class.java)
        // If the client or service is null, call stays null and no callback is ever invoked.
        val call: Call<String>? = service?.sendScoreRequest(userID.toString(), action)
        call?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val gson = Gson()
                    var any: Any
                    // isSuccess decides which cast is used below, so it must only be set after a
                    // ScoreRequestResponse with status true was parsed.
                    var isSuccess = false
                    try {
                        any = gson.fromJson(
                            response.body(),
                            ScoreRequestResponse::class.java
                        )
                        // Example: a body whose response.status is false re-parses as
                        // ErrorMessageResponse, and its message goes to onFailed.
                        if ((any as ScoreRequestResponse).response!!.status == true) {
                            isSuccess = true
                        } else {
                            any = gson.fromJson(
                                response.body(),
                                ErrorMessageResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // A body that is not a valid score response lands here, and the error
                        // model is tried instead.
                        any = gson.fromJson(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isSuccess) {
                        if ((any as ScoreRequestResponse).response!!.status == true) {
                            onSuccess(any)
                        }
                    } else {
                        // Throws on a null response or message, which the outer catch turns into
                        // the fixed message.
                        onFailed((any as ErrorMessageResponse).response!!.message!!)
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })

    }


}
