/*
 * Sends a device id and a new push token to the server. On a successful HTTP status it records the
 * token in the locally saved device information before calling onSuccess. Each failure is logged
 * and passed to onFailed with one of three fixed messages, covering transport error, non-success
 * status, or an exception while saving or in the callback.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.api.FCMtokenUpdateApi
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.DeviceInformation
import ir.jalveno.jalveno.model.data.FCMupdateResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

abstract class FCMtokenUpdateConnection {
    abstract fun onSuccess(res: FCMupdateResponse?)
    abstract fun onFailed(s: String)

    fun updateFCM(deviceId: String, fcmToken: String) {
        var retrofit: Retrofit? =
            RetrofitClient.getClient("https://core.service.example/api/")
        var api: FCMtokenUpdateApi? = null

        if (retrofit != null) {
            api = retrofit.create(FCMtokenUpdateApi::class.java)
        }
        var call: Call<FCMupdateResponse>? = null
        // update takes the device id first, then the token; a null client means nothing is sent.
        call = api?.update(deviceId, fcmToken)
        call?.enqueue(object : Callback<FCMupdateResponse> {
            override fun onFailure(call: Call<FCMupdateResponse>, t: Throwable) {
                // Every transport failure reports the same fixed message, whatever the throwable
                // contains.
                Log.e("FCM_fcm: ", "دستگاهی با این شناسه ثبت نشده")
                onFailed("دستگاهی با این شناسه ثبت نشده")
            }

            override fun onResponse(
                call: Call<FCMupdateResponse>,
                response: Response<FCMupdateResponse>
            ) {
                try {
                    // isSuccessful means a 2xx status; the body may still be null and is passed to
                    // onSuccess as is.
                    if (response.isSuccessful) {
                        // The stored record is read, its fcmId replaced and the record written
                        // back, so its other saved fields are kept and the token is saved before
                        // onSuccess runs.
                        val lastDeviceInfo: DeviceInformation = Saver.getLastDeviceInfo()
                        lastDeviceInfo.fcmId = fcmToken
                        Saver.saveDeviceInfo(lastDeviceInfo)
                        onSuccess(response.body())
                    } else {
                        Log.e("FCM_fcm: ", "FCM srvice Disabled")
                        onFailed("FCM srvice Disabled")
                    }
                } catch (e: Exception) {
                    Log.e("FCM_fcm: ", "Something wrong")
                    onFailed("Something wrong")
                }
            }
        })
    }
}
