/*
 * Reports this device to the server in one asynchronous call. A subclass supplies onSuccess and
 * onFailed, then calls save. save gathers the build details, carrier, network type, Android ID,
 * app version and stored FCM token, posts them through a Retrofit SaveDeviceApi, and routes the
 * reply to one of the two callbacks.
 */
package ir.jalveno.jalveno.model.connection

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import ir.jalveno.jalveno.BuildConfig
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.api.SaveDeviceApi
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SaveDeviceConnection {
    /**
     * Called only for a successful HTTP status whose body has a non-null response.
     */
    abstract fun onSuccess(saveDeviceResponse: SaveDeviceResponse?)
    /**
     * Gets one of two fixed texts; the server's own error details are not passed on.
     */
    abstract fun onFailed(message: String)

    /**
     * Sends what is known about this device, with the last FCM token kept by Saver, so the server
     * can reach it and later log it out by its device id.
     */
    fun save() {
        val context: Context = MyApplication.getContext()
        // When getClient returns null, api is null, nothing is sent and neither callback runs.
        val api: SaveDeviceApi? =
            RetrofitClient.getClient("https://core.service.example/api/")?.create(SaveDeviceApi::class.java)
        // Arguments go in SaveDeviceApi's parameter order; a missing release or FCM token is sent
        // as an empty string.
        api?.save(
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.SDK_INT.toString(),
            Build.VERSION.RELEASE ?: "",
            getOperator(context),
            getNetworkType(context),
            getDeviceId(context),
            BuildConfig.VERSION_NAME,
            Saver.getLastDeviceInfo().fcmId ?: ""
        )?.enqueue(object : Callback<SaveDeviceResponse> {
            override fun onResponse(call: Call<SaveDeviceResponse>, response: Response<SaveDeviceResponse>) {
                if (response.isSuccessful && response.body()?.response != null)
                    onSuccess(response.body())
                else
                    onFailed("اطلاعات دستگاه ذخیره نشد")
            }

            override fun onFailure(call: Call<SaveDeviceResponse>, t: Throwable) {
                // Covers network and parse failures. The Throwable is dropped, and the text
                // matches StringToListOfError.DEFAULT_ERROR.
                onFailed("خطا در ارتباط با سرور")
            }
        })
    }

    private fun getOperator(context: Context): String {
        // Empty when the service or the operator name is unavailable.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.networkOperatorName ?: ""
    }

    /**
     * "WIFI", "MOBILE" and so on, or "" with no active network.
     */
    @Suppress("DEPRECATION")
    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.typeName ?: ""
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
