/*
 * Submits a number for checking through the sendCodeForCheck endpoint and hands the asynchronous
 * reply to a subclass through onSuccess or onFailed.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ActivationCodeApi
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse3
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ActivationSentCodeConnection {

    abstract fun onSuccess(
        phoneAuthResponse: PhoneAuthResponse3?
    )

    abstract fun onFailed(
        message: String
    )

    fun recieveActivationCodeForLogin(
        number: String
    ) {
        val apiService : ActivationCodeApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(ActivationCodeApi::class.java)
        apiService?.sendCodeForCheck(
            number
        )?.enqueue(object : Callback<PhoneAuthResponse3> {
            override fun onFailure(call: Call<PhoneAuthResponse3>, t: Throwable) {
                // Unlike the message-only form used elsewhere, toString puts the throwable's class
                // name before its message.
                onFailed(t.toString())
            }

            override fun onResponse(
                call: Call<PhoneAuthResponse3>,
                response: Response<PhoneAuthResponse3>
            ) {
                // Every HTTP reply, including a non-2xx one, reaches onSuccess; the body is null
                // when Retrofit could not supply one.
                onSuccess(response.body())
            }
        })

    }
}
