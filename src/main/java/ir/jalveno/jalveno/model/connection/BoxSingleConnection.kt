/*
 * Fetches one box by id and passes the Gson-converted BoxSingleResponse to onSuccess. A null body
 * or any exception in onSuccess goes to onFailed as the exception's text. Transport failures are
 * logged under the tag resError before being reported.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log
import ir.jalveno.jalveno.model.connection.api.BoxSingleApi
import ir.jalveno.jalveno.model.connection.entity.BoxSingleResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BoxSingleConnection {

    abstract fun onSuccess(boxSingleResponse: BoxSingleResponse)
    abstract fun onFailed(error: String)

    fun SingleBox(id: String) {
        val retrofit = RetrofitClient.getClient("https://service.example/api/")
        val apiInstance = retrofit?.create(BoxSingleApi::class.java)
        // The id is passed straight through to BoxSingleApi.getBox. A null client means no call is
        // made and no callback runs.
        apiInstance?.getBox(id)?.enqueue(object : Callback<BoxSingleResponse?> {
            override fun onResponse(
                call: Call<BoxSingleResponse?>,
                response: Response<BoxSingleResponse?>
            ) {
                try {
                    // A missing body makes the !! throw, so onFailed receives the exception's
                    // toString.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }

            }

            override fun onFailure(call: Call<BoxSingleResponse?>, t: Throwable) {
                Log.e("resError", t.message.toString())
                onFailed(t.message.toString())
            }


        })

    }
}
