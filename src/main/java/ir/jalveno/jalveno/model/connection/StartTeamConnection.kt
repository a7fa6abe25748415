/*
 * Starts the item identified by id through StartBoxApi and reports the result through two abstract
 * callbacks. Retrofit converts the body straight into a StartBoxResponse, so no manual Gson
 * parsing is done here.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.StartBoxApi
import ir.jalveno.jalveno.model.connection.entity.StartBoxResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class StartTeamConnection {
    abstract fun onSuccess(successResponse: StartBoxResponse)
    abstract fun onFailed(errorResponse: String)


    /**
     * Asynchronous; when RetrofitClient or the service is null, call is null and neither callback
     * fires.
     */
    fun Start(id: String) {

        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(StartBoxApi::class.java)
        val call: Call<StartBoxResponse>? = service?.start(id)
        call?.enqueue(object : Callback<StartBoxResponse> {
            override fun onResponse(
                call: Call<StartBoxResponse>,
                response: Response<StartBoxResponse>
            ) {
                try {
                    // A missing body, for example on a non-2xx response, makes !! throw, so
                    // onFailed gets that exception's text.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            override fun onFailure(call: Call<StartBoxResponse>, t: Throwable) {
                // A null throwable message reaches onFailed as the string "null".
                onFailed(t.message.toString())
            }
        })

    }
}
