/*
 * Signs a user in by phone, code and name through LoginApi, or with Google token data through
 * SignInWithGoogleApi, and each path has its own callback pair. Phone login uses getClient, while
 * Google sign-in uses getClientForLogin with the same base URL. Phone login counts as successful
 * only when the returned user has a fullname. Google sign-in accepts any non-null body.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.api.LoginApi
import ir.jalveno.jalveno.model.connection.api.SignInWithGoogleApi
import ir.jalveno.jalveno.model.connection.entity.LoginResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.GoogleSignInData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class LoginConnection {

    abstract fun onSuccess(loginResponse: LoginResponse?)
    abstract fun onFailed(s: String)
    abstract fun googleSignedInSuccess(responseBody: LoginResponse)
    abstract fun googleSignInFailed(error: String)


    fun login(phone: String, code: String, name: String) {
        // The parameter is shadowed by a nullable var because Saver.read may return null.
        var phone: String? = phone

        // An empty phone falls back to the saved number
        if (phone == "")
            phone = Saver.read("phoneNumber")

        // When the saved number is also null, phone!! throws here to the caller before any request
        // is enqueued.
        RetrofitClient.getClient("https://core.service.example/api/")?.create(LoginApi::class.java)?.LoginToServer(phone!!, code, name)?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    // A null body makes !! throw, and that lands in the catch below, which gives
                    // the same not-found message as a missing fullname. The message names the
                    // phone actually sent, which may be the saved one.
                    val fullname = response.body()!!.response?.fullname
                    if (fullname == null) {
                        onFailed("کاربری با شماره $phone یافت نشد ")
                    } else {
                        onSuccess(response.body())
                    }
                } catch (e: Exception) {
                    onFailed("کاربری با شماره $phone یافت نشد ")
                }

            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")
            }

        })
    }

    fun signInWithGoogle(signInData: GoogleSignInData) {

        RetrofitClient.getClientForLogin("https://core.service.example/api/")?.create(SignInWithGoogleApi::class.java)
                ?.SignIn(signInData.idToken, signInData.email, signInData.fullName)
                ?.enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        try {
                            // The body's contents are not checked, so any non-null body is
                            // reported as a successful Google sign-in. A null body, as Retrofit
                            // returns for a non-2xx status, throws and goes to googleSignInFailed.
                            googleSignedInSuccess(response.body()!!)
                        } catch (e: Exception) {
                            Log.e("temp", e.toString())
                            googleSignInFailed("ورود نا موفق به حساب کاربری")
                        }

                    }

                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        // The Throwable's message may be null, and toString on it then passes the
                        // text "null".
                        googleSignInFailed(t.message.toString())


                    }

                })
    }

}
