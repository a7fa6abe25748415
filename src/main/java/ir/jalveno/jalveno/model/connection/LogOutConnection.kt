/*
 * Logs out the current device by sending the device id from Saver.getLastDeviceInfo to LogOutApi,
 * then reports through onSuccess or onFailed. A 2xx response counts as success only when its body
 * carries no response.any value. Non-2xx statuses, transport failures and exceptions all map to
 * onFailed with fixed or exception-derived text.
 */
package ir.jalveno.jalveno.model.connection

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.api.LogOutApi
import ir.jalveno.jalveno.model.connection.entity.ResponseLogOutResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class LogOutConnection {
    abstract fun onSuccess(logOutResponse: ResponseLogOutResponse?)
    abstract fun onFailed(s: String)


    fun logOut() {

        val api: LogOutApi? = RetrofitClient.getClient("https://core.service.example/api/")?.create(LogOutApi::class.java)
        // The device id is read from Saver when logOut is called, so it reflects whatever device
        // info was saved last.
        api?.LogOutUser(Saver.getLastDeviceInfo().deviceId.toString())?.enqueue(object : Callback<ResponseLogOutResponse> {
            override fun onResponse(call: Call<ResponseLogOutResponse>, response: Response<ResponseLogOutResponse>) {
                try {
                    // A non-2xx status is reported through onFailed.
                    if (response.isSuccessful) {
                        // A body with response.any present is treated as a failure. A 2xx response
                        // with an empty body gives null here, so onSuccess receives null.
                        val any = response.body()?.response?.any
                        if (any == null)
                            onSuccess(response.body())
                        else
                            onFailed("کاربری با این مشخصات وارد سیستم نشده")
                    } else {
                        onFailed("خطا در ارتباط با سرور")
                    }
                } catch (e: Exception) {
                    // The failure text appends the exception's message and cause directly, so
                    // either can appear as "null".
                    onFailed("کاربر از سیستم خارج نشد به دلیل" + e.message + e.cause)
                }
            }

            override fun onFailure(call: Call<ResponseLogOutResponse>, t: Throwable) {
                onFailed("خطا در ارتباط با سرور")

            }

        })
    }
}
