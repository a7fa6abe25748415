/*
 * Fetches a user's score over Retrofit and reports the outcome through two abstract callbacks that
 * the caller implements. getScore builds a RequestScoreApi service from RetrofitClient and
 * enqueues a call whose body arrives as a raw String. The callback then parses that text with
 * Gson, first as a ScoreRequestResponse, then as an ErrorMessageResponse when the status is not
 * true or the first parse throws. If getClient or create yields null, nothing is sent and neither
 * callback runs.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.RequestScoreApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ScoreRequestConnection {
    abstract fun onSuccess(successResponse: ScoreRequestResponse)
    abstract fun onFailed(errorResponse: String)

    /**
     * Asynchronous: returns at once, and the result reaches onSuccess or onFailed later from
     * Retrofit's callback; userID is sent as its decimal String form.
     */
    fun getScore(userID: Int) {

        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(RequestScoreApi::class.java)
        // The null-safe chain means a missing client or service leaves call null, so enqueue is
        // skipped silently.
        val call: Call<String>? = service?.sendScoreRequest(userID.toString())
        call?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val gson = Gson()
                    // any holds whichever model the body parsed into, and isSuccess records which
                    // one, so the casts further down match the stored type.
                    var any: Any
                    var isSuccess = false
                    try {
                        any = gson.fromJson(
                            response.body(),
                            ScoreRequestResponse::class.java
                        )
                        // Only a status of exactly true counts as success; false or null switches
                        // to the error model, and a missing response object throws into the catch
                        // below.
                        if ((any as ScoreRequestResponse).response!!.status == true) {
                            isSuccess = true
                        } else {
                            any = gson.fromJson(
                                response.body(),
                                ErrorMessageResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // If this parse, or the message lookup later, fails, the outer catch
                        // reports the fixed message instead.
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
                        // A null response or message throws here and falls through to the outer
                        // catch.
                        onFailed((any as ErrorMessageResponse).response!!.message!!)
                    }
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Transport failures use the same fixed text as parse failures, so callers cannot
                // tell the two apart.
                onFailed("خطا در ارتباط با سرور")
            }
        })

    }


}
