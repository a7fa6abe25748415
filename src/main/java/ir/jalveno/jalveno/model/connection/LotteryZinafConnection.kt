/*
 * Runs a lottery for a team through a remote API and reports the outcome to a subclass through the
 * two abstract callbacks. The request runs asynchronously through a Retrofit client. The raw
 * string body is first parsed with Gson as a success shape. If that parse throws, or the result
 * has no winner id, the body is read as an error message instead. Parse and network errors end in
 * onFailed with a fixed message.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.LotteryZinafApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.LotteryZinafResponse
import ir.jalveno.jalveno.model.connection.entity.ResponseForLotteryZinaf
import ir.jalveno.jalveno.model.connection.entity.Winner
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class LotteryZinafConnection {
    // called with the winner of the lottery
    abstract fun onSuccess(res: Winner?)

    /**
     * Receives either the server's error message or the fixed message used for parse and network
     * failures.
     */
    abstract fun onFailed(s: String)

    // runs the lottery for the given team
    fun doLottery(teamId: String) {
        // If no client is returned, the safe calls skip the request and neither callback ever
        // runs.
        val retrofit: Retrofit? = RetrofitClient.getClient("https://core.api.example/api/")
        val apiLotteryZinaf = retrofit?.create(LotteryZinafApi::class.java)

        val res = apiLotteryZinaf?.add(teamId)
        // enqueue returns at once, so doLottery finishes before any callback fires.
        res?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {

                    //get the class that work with json
                    var gson: Gson = Gson()
                    // Typed Any so it can hold either the success shape or the error shape,
                    // whichever was parsed last.
                    var convertData: Any? = null
                    var isSuccess = false
                    try {
                        // dataclass when the response is success
                        convertData =
                            gson.fromJson(response.body(), LotteryZinafResponse::class.java)
                        // The !! throws when the wrapper is missing, which sends control to the
                        // catch and the error path.
                        var responseForLotteryZinaf: ResponseForLotteryZinaf =
                            (convertData as LotteryZinafResponse).responseForLotteryZinaf!!
                        // winner!! below also throws on a missing winner, so that case is handled
                        // as an error too.
                        var winner = responseForLotteryZinaf.winner
                        // only a winner with an id counts as a successful lottery
                        if (winner!!.id != null) {
                            isSuccess = true
                        }
                    } catch (e: Exception) {

                        isSuccess = false
                        // dataclass when the response is error
                        convertData =
                            gson.fromJson(response.body(), ErrorMessageResponse::class.java)
                    }

                    if (isSuccess) {
                        onSuccess((convertData as LotteryZinafResponse).responseForLotteryZinaf!!.winner!!)
                    } else {
                        // The body is parsed again instead of reusing convertData, because
                        // convertData still holds a LotteryZinafResponse when the winner had no
                        // id. An error body without a response makes the !! throw, which reaches
                        // the outer catch.
                        onFailed(
                            (gson.fromJson(response.body(), ErrorMessageResponse::class.java) as ErrorMessageResponse).response!!.message.toString()
                        )
                    }
                } catch (e: Exception) {
                    // Also catches exceptions thrown from inside onSuccess or onFailed, so a
                    // failing onSuccess ends in onFailed.
                    onFailed("خطا در ارتباط با سرور")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }
}
