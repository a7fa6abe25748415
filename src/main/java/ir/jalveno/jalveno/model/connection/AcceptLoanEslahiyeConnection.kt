/*
 * Sends a loan acceptance for one id through Retrofit and reports the outcome through two abstract
 * callbacks that a subclass supplies; the request runs asynchronously via enqueue.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log
import ir.jalveno.jalveno.model.connection.api.LoanAcceptApi
import ir.jalveno.jalveno.model.connection.entity.LoanAcceptResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AcceptLoanEslahiyeConnection {

    abstract fun onSuccess(loanAcceptResponse: LoanAcceptResponse)
    abstract fun onFailed(message: String)


    fun accept(id: String) {
        val apiService : LoanAcceptApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(LoanAcceptApi::class.java)
        val call: Call<LoanAcceptResponse>? = apiService?.accept(id)
        call?.enqueue(object : Callback<LoanAcceptResponse> {
            override fun onResponse(call: Call<LoanAcceptResponse>, response: Response<LoanAcceptResponse>) {
                val body = response.body()
                // A missing body, as with a non-2xx reply, goes to onFailed with the HTTP status
                // message rather than to onSuccess.
                if (body != null) onSuccess(body) else onFailed(response.message())
            }

            override fun onFailure(call: Call<LoanAcceptResponse>, t: Throwable) {
                Log.e("resError", t.message.toString())
                // A null throwable message arrives as the text "null".
                onFailed(t.message.toString())
            }
        })
    }
}
