/*
 * Fetches a KarmozdResponse from KarmozdApi.sendCodeForCheck, always called with an empty
 * argument, and passes it to the subclass callback.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.KarmozdApi
import ir.jalveno.jalveno.model.connection.entity.KarmozdResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class KarmozdConnection {
    abstract fun onSuccess(karmozdResponse: KarmozdResponse?)

    abstract fun onFailed(s: String)

    fun recieveKarmozd() {
        RetrofitClient.getClient("https://core.service.example/api/")?.create(KarmozdApi::class.java)?.sendCodeForCheck("")?.enqueue(object : Callback<KarmozdResponse> {
            override fun onFailure(call: Call<KarmozdResponse>, t: Throwable) {
                onFailed(t.toString())
            }

            override fun onResponse(call: Call<KarmozdResponse>, response: Response<KarmozdResponse>) {
                // Every HTTP response, including error statuses, reaches onSuccess, and for a
                // non-2xx response Retrofit's body() is null, so the callback must handle null.
                onSuccess(response.body())
            }

        })
    }
}
