/*
 * Asks the server to give the stated amount and reports the result, with an invoice on success.
 * The raw string body is parsed as a GiveMyMoneyResponse. Only a response carrying an invoice id
 * goes to onSuccess with "ok" and true. Any other body is read as an ErrorMessageResponse whose
 * message goes to onFailed, and parse or transport errors give a fixed message.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.GiveMyMoneyApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.GiveMyMoneyResponse
import ir.jalveno.jalveno.model.connection.entity.Invoice
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class GiveMyMoneyConnection {
    abstract fun onSuccess(giveResponseMessage: String, isSuccess: Boolean, invoce: Invoice?)
    abstract fun onFailed(message: String)

    fun giveMe(amount: String) {
        var retrofit: Retrofit? =
            RetrofitClient.getClient("https://core.service.example/api/")
        var api: GiveMyMoneyApi? = null
        if (retrofit != null) {
            api = retrofit.create(GiveMyMoneyApi::class.java)
        }
        // amount is sent unchanged as a string; a null client leaves call null and no callback
        // fires.
        var call: Call<String>? = api?.giveMoney(amount)
        call?.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                try {
                    val gson = Gson()
                    val responseString = response.body()
                    var isNormal = false
                    // The body is parsed twice, once for the invoice id test and once for the
                    // returned value. A parse exception leaves isNormal false and falls back to
                    // ErrorMessageResponse.
                    val obj = try {
                        isNormal = gson.fromJson(
                            responseString,
                            GiveMyMoneyResponse::class.java
                        )?.response?.invoice?.id != null
                        gson.fromJson(
                            responseString,
                            GiveMyMoneyResponse::class.java
                        )
                    } catch (e: Exception) {
                        gson.fromJson(
                            responseString,
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isNormal)
                        // isSuccess is always true on this path. The invoice comes from a response
                        // that just passed the id check, so it is non-null here.
                        onSuccess(
                            "ok",
                            true, ((obj as GiveMyMoneyResponse).response
                                ?: throw NullPointerException()).invoice
                        )
                    else {
                        // Example: a body whose response field is null makes the elvis throw, and
                        // the outer catch turns that into the generic server message. A null
                        // message reaches onFailed as the text "null".
                        val obj2 = gson.fromJson(
                            responseString,
                            ErrorMessageResponse::class.java
                        )
                        onFailed(((obj2 as ErrorMessageResponse).response
                            ?: throw NullPointerException()).message.toString())


                    }
                } catch (e: Exception) {
                    // Uses the same text as onFailure, so parsing errors and transport failures
                    // look alike to the caller.
                    onFailed("خطا در ارتباط با سرور")
                }

            }

            override fun onFailure(
                call: Call<String>,
                t: Throwable
            ) {
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }
}
