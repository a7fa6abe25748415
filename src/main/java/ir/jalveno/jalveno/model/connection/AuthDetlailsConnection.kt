/*
 * Fetches auth details with a parameterless request and passes the asynchronous result to a
 * subclass through onSuccess or onFailed.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.AuthDetailsApi
import ir.jalveno.jalveno.model.connection.entity.AuthDetailsResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AuthDetlailsConnection {

    abstract fun onSuccess(
        authDetailsResponse: AuthDetailsResponse
    )

    abstract fun onFailed(
        message: String
    )

    fun AuthDetils() {
        val  apiService : AuthDetailsApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(AuthDetailsApi::class.java)
        apiService?.recieveDetailes(

        )?.enqueue(object : Callback<AuthDetailsResponse> {
            override fun onFailure(call: Call<AuthDetailsResponse>, t: Throwable) {
                // A null throwable message is passed as the text "null".
                onFailed(t.message.toString())
            }

            override fun onResponse(
                call: Call<AuthDetailsResponse>,
                response: Response<AuthDetailsResponse>
            ) {
                // A null body makes !! throw, and the catch turns it into onFailed with the
                // exception's toString text; an exception thrown inside the subclass's onSuccess
                // is caught and reported the same way.
                try {
                        onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }
        })

    }
}
