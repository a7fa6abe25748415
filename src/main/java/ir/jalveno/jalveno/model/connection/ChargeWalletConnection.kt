/*
 * Sends a wallet charge request for the given amount and hands the converted ChargeWalletResponse
 * to onSuccess. A null body, an exception from onSuccess, or a transport failure each end in
 * onFailed.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.ChargeWalletApi
import ir.jalveno.jalveno.model.connection.entity.ChargeWalletResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ChargeWalletConnection {

    abstract fun onSuccess(chargeWalleteResponse: ChargeWalletResponse)
    abstract fun onFailed(error: String)

    /**
     * The amount travels as a String exactly as given, with no parsing or range check here.
     */
    fun charge(amount: String) {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(ChargeWalletApi::class.java)
        apiInstance?.charge(amount)?.enqueue(object : Callback<ChargeWalletResponse?> {
            override fun onResponse(
                call: Call<ChargeWalletResponse?>,
                response: Response<ChargeWalletResponse?>
            ) {
                try {
                    // Whatever the body contains is delivered unchanged, with no success field
                    // inspected.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            override fun onFailure(call: Call<ChargeWalletResponse?>, t: Throwable) {
                onFailed(t.message.toString())
            }


        })
    }
}
