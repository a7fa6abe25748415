/*
 * Stores and clears the login session through Saver and tells the server about a logout. loginApp
 * saves the token and ID, and isLogin reads the stored token back. logOutApp checks isLogin first,
 * removes the stored values, then fires a LogOutConnection request whose result is only shown as a
 * toast.
 */
package ir.jalveno.jalveno.model.check

import android.widget.Toast
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.LogOutConnection
import ir.jalveno.jalveno.model.connection.entity.ResponseLogOutResponse

class Login {
    fun loginApp(MyToken: String, myId: String) {
        Saver.saveToken(MyToken)
        Saver.saveID(myId)
    }

    fun logOutApp() {
        // Local values are deleted before the request is sent, so the app counts as logged out
        // even when the server call fails.
        if (isLogin()) {
            Saver.deleteValue("token")
            Saver.deleteValue("myID")
            object : LogOutConnection() {
                override fun onSuccess(logOutResponse: ResponseLogOutResponse?) {
                    Toast.makeText(
                        MyApplication.getContext(),
                        "از سیستم خارج شدید",
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onFailed(message: String) {
                    Toast.makeText(
                        MyApplication.getContext(),
                        "خروج از سیستم انجام نشد",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }.logOut()


        }
    }

    fun isLogin(): Boolean {
        return Saver.read("token") != "null"
    }
}
