/*
 * Transfers an amount for a user and reports the result through abstract callbacks. transfer calls
 * TransferApi with the amount and the user id as Strings, and Gson parses the raw String body as
 * an AuthDetailsResponse. A non-null responseForDetails.id means success, and the wallet value is
 * then passed to onSuccess. Otherwise the body is parsed again as an ErrorMessageResponse for
 * onFailed.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.TransferApi
import ir.jalveno.jalveno.model.connection.entity.AuthDetailsResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class TransferChashConnection {
    /**
     * On success the first argument is always "ok" and isSuccess is always true; wallet is the
     * stringified wallet field.
     */
    abstract fun onSuccess(
        chargeWalleteResponse: String,
        isSuccess: Boolean,
        wallet: String
    )

    abstract fun onFailed(errorResponse: String)


    fun transfer(
        userId: String,
        amount: String
    ) {
        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(TransferApi::class.java)
        // The API method receives amount first and userId second, the reverse of this function's
        // parameter order.
        val call: Call<String>? =
            service?.transfer(
                amount,
                userId
            )
        call?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val gson = Gson()
                    var any: Any
                    var isSuccess = false
                    try {
                        any = gson.fromJson(
                            response.body(),
                            AuthDetailsResponse::class.java
                        )
                        // If id is null, nothing is re-parsed here and isSuccess stays false, so
                        // the else branch below reads the error model on its own.
                        if (any.responseForDetails!!.id != null) {
                            isSuccess = true
                        }
                    } catch (e: Exception) {
                        any = gson.fromJson(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isSuccess) {

                        // A null wallet field is passed on as the string "null".
                        onSuccess(
                            chargeWalleteResponse = "ok",
                            isSuccess = true,
                            (any as AuthDetailsResponse).responseForDetails!!.wallet.toString()
                        )
                    } else {
                        // This parses the body again, independently of any, so the error path
                        // works whether or not the first parse succeeded.
                        val errorAny: Any = gson.fromJson(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                        // message.toString turns a null message into "null", but a null response
                        // still throws into the outer catch.
                        onFailed((errorAny as ErrorMessageResponse).response!!.message.toString())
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
