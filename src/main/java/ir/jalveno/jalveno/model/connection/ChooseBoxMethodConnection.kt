/*
 * Submits a chosen method for a team and parses the String body with Gson. The body counts as
 * success only when response.methodsStats is present, and otherwise it is reparsed as
 * ErrorMessageResponse. The table flag carries that verdict into the final branch. Every
 * unexpected exception, and every transport failure, is reported as one fixed error string.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson
import ir.jalveno.jalveno.model.connection.api.ChoosBoxMethodApi
import ir.jalveno.jalveno.model.connection.entity.ChooseMethodResponse
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ChooseBoxMethodConnection {

    abstract fun onSuccess(chooseMethodResponse: ChooseMethodResponse)
    abstract fun onFailed(error: String)

    /**
     * Both teamId and methode are forwarded unchanged to ChoosBoxMethodApi.choose.
     */
    fun chooseMethod(teamId: String, methode: String) {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(ChoosBoxMethodApi::class.java)
        apiInstance?.choose(teamId, methode)?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    var table = true
                    val gson = Gson()
                    var failed: ChooseMethodResponse? = null
                    var fail: ErrorMessageResponse? = null
                    try {
                        failed =
                            gson.fromJson(response.body(), ChooseMethodResponse::class.java)
                        // A null response throws at the !!, so the catch below reparses the body
                        // as an error message.
                        if (failed?.response!!.methodsStats != null) {
                            table = true
                        } else {
                            table = false
                            fail = gson.fromJson<ErrorMessageResponse>(
                                response.body(),
                                ErrorMessageResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // Parse failures and a missing response object both end here, and the body
                        // is reread as ErrorMessageResponse.
                        table = false
                        fail = gson.fromJson<ErrorMessageResponse>(
                            response.body(),
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (table) {
                        // This repeats the check from the parse step. When table is true,
                        // methodsStats was already non-null, so onSuccess runs.
                        if (failed?.response!!.methodsStats != null) {
                            onSuccess(failed)
                        }
                    } else {
                        // If the error object or its message is null, the exception falls to the
                        // outer catch.
                        onFailed(fail?.response!!.message!!)
                    }

                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }

            }

            // Transport failures discard the throwable and report the same fixed string as parse
            // failures.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }


        })
    }

}
