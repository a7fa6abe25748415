/*
 * Sends a mobile number and a code to the registration-verify endpoint asynchronously and passes
 * the outcome to the abstract onSuccess or onFailed of a subclass; if no client or call can be
 * created, nothing is sent and neither callback fires.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.RegisterVeifyApi
import ir.jalveno.jalveno.model.connection.entity.RegisterVerifyResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RegisterVerifyConnection {
    fun verify(code: String, mobile: String) {
        val registerVerifyCall: Call<RegisterVerifyResponse>?
        val retrofitClient = RetrofitClient.getClient("https://core.backend.example/api/")
        val request = retrofitClient?.create(RegisterVeifyApi::class.java)
        registerVerifyCall = request?.registerVerify(mobile, code)
        registerVerifyCall?.enqueue(object : Callback<RegisterVerifyResponse> {
            override fun onResponse(call: Call<RegisterVerifyResponse>, response: Response<RegisterVerifyResponse>) {
                // Every HTTP reply lands here, including error statuses; Retrofit's body() is null
                // for non-2xx replies, so onSuccess can receive null.
                onSuccess(response.body())
            }

            override fun onFailure(call: Call<RegisterVerifyResponse>, t: Throwable) {
                // Only transport failures reach here, and a null message becomes the text "null".
                onFailed(t.message.toString())
            }
        })
    }

    abstract fun onSuccess(registerVerifyResponse: RegisterVerifyResponse?)
    abstract fun onFailed(message: String)
}
