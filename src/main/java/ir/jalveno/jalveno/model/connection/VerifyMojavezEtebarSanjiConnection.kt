/*
 * Sends a hash and code to a verification endpoint and reports the outcome through two abstract
 * callbacks that a subclass supplies. sendVerify builds the service from RetrofitClient, enqueues
 * the call and returns at once, so either callback fires later. The reply arrives as a raw string
 * that Gson first parses as VerifyMojavezResponse and, when that has no status or throws, as
 * ErrorMessageResponse.
 */
package ir.jalveno.jalveno.model.connection

import com.google.gson.Gson

import ir.jalveno.jalveno.model.connection.api.VerifyMojavezApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.VerifyMojavezResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class VerifyMojavezEtebarSanjiConnection {

    /**
     * Called only when the reply parses as VerifyMojavezResponse with a non-null response.status.
     */
    abstract fun onSuccess(verifyResponse: VerifyMojavezResponse)
    /**
     * Receives the server's error message, the transport error text, or a fixed fallback text when
     * any parse, cast or null check throws.
     */
    abstract fun onFailed(message: String)

    fun sendVerify(
        hash: String,
        code: String
    ) {
        val retrofit = RetrofitClient.getClient("https://core.example/api/")
        val service: VerifyMojavezApi? = retrofit?.create(VerifyMojavezApi::class.java)

        // With no client or service, no request is sent and neither callback runs.
        if (service != null) {
            val call = service.verify(hash, code)
            call?.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        val gson = Gson()
                        val json = response.body()
                        // success stays false unless the first parse yields a status, and it
                        // decides which class result is cast to below.
                        var success = false
                        var result: Any
                        try {
                            result = gson.fromJson(json, VerifyMojavezResponse::class.java)
                            if ((result as VerifyMojavezResponse).response!!.status != null) {
                                success = true
                            } else {
                                // No status means the server sent an error body
                                result = gson.fromJson(json, ErrorMessageResponse::class.java)
                            }
                        }catch (e:Exception){
                            result = gson.fromJson(json, ErrorMessageResponse::class.java)
                        }

                        if (success){

                            val verifyResponse = result as VerifyMojavezResponse
                            if (verifyResponse.response!!.status != null){
                                onSuccess(verifyResponse)
                            }
                        }else{
                            onFailed((result as ErrorMessageResponse).response!!.message!!)
                        }
                    } catch (e: Exception) {
                        // A null body ends here: Gson returns null for null input, so both casts
                        // throw and the fixed message is sent instead.
                        onFailed("خطا در ارتباط با سرور")
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // When t.message is null, toString() passes the text null.
                    onFailed(t.message.toString())

                }
            })

        }
    }
}
