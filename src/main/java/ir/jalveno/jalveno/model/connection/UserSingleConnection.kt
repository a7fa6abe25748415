/*
 * Loads a single user by id through UserSingleApi and hands the decoded UserSingleResponse to
 * onSuccess. Retrofit converts the body itself, so failures are only a missing body or a transport
 * error.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.connection.api.UserSingleApi
import ir.jalveno.jalveno.model.connection.entity.UserSingleResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class UserSingleConnection {
    abstract fun onSuccess(successResponse: UserSingleResponse)
    abstract fun onFailed(errorResponse: String)


    /**
     * Returns immediately; if the client or service cannot be created, call is null and no
     * callback runs.
     */
    fun SingleUser(id: String) {

        val service =
            RetrofitClient.getClient("https://core.backend.example/api/")
                ?.create(UserSingleApi::class.java)
        val call: Call<UserSingleResponse>? = service?.userSingle(id)
        call?.enqueue(object : Callback<UserSingleResponse> {
            override fun onResponse(
                call: Call<UserSingleResponse>,
                response: Response<UserSingleResponse>
            ) {
                try {
                    // A null body makes !! throw, and onFailed then receives the exception's
                    // toString text.
                    onSuccess(response.body()!!)
                } catch (e: Exception) {
                    onFailed(e.toString())
                }
            }

            override fun onFailure(call: Call<UserSingleResponse>, t: Throwable) {
                // A null throwable message arrives as the string "null".
                onFailed(t.message.toString())
            }
        })

    }
}
