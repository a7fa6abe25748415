/*
 * Requests activation codes for a phone number in three flows, register, login and edit, and
 * routes each asynchronous Retrofit reply to one of three abstract callbacks. Register and edit
 * share one endpoint and differ only in the action string sent with the number, and both lead to
 * onSuccess. Login uses a separate endpoint and response type that leads to onSuccessLogin. A
 * subclass implements the callbacks and calls one request method per attempt, and transport errors
 * in every flow go to onFailed with the throwable's message.
 */
package ir.jalveno.jalveno.model.connection

import android.util.Log
import ir.jalveno.jalveno.model.connection.api.ActivationCodeApi
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthReponse
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse2
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.PhoneNumberSentDataModel
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ActivationCodeConnection {

    abstract fun onSuccess(
        phoneAuthResponse: PhoneAuthReponse?
    )

    abstract fun onSuccessLogin(
        phoneAuthResponse: PhoneAuthResponse2?
    )

    abstract fun onFailed(
        message: String
    )

    /**
     * Action values are sent alongside the phone number to pick the server-side flow; only
     * register and edit are used in the requests below.
     */
    fun getRegisterAction(): String {
        return "register"
    }

    fun getLoginAction(): String {
        return "login"
    }

    fun getEditAction(): String {
        return "edit"
    }

    fun recieveActivationCodeForRegister(
        phoneNumberSentDataModel: PhoneNumberSentDataModel
    ){
        RetrofitClient.getClient("https://api.example/api/").create(ActivationCodeApi::class.java)
            .recieveActiveCodeForEdit(phoneNumberSentDataModel.phoneNumber, getRegisterAction())
            .enqueue(object : Callback<PhoneAuthReponse> {
                override fun onFailure(call: Call<PhoneAuthReponse>, t: Throwable) {
                    onFailed(t.message.toString())
                }

                override fun onResponse(call: Call<PhoneAuthReponse>, response: Response<PhoneAuthReponse>) {
                    // A reply without response.mobile, including a missing body, is treated as a
                    // failure with a fixed message; only a reply carrying the mobile field reaches
                    // onSuccess.
                    if (response.body()?.response?.mobile==null){
                        onFailed("این شماره موبایل قبلا ثبت شده")
                    }else{
                        onSuccess(response.body())
                    }
                }
            })
    }

    fun recieveActivationCodeForLogin(
        phoneNumberSentDataModel: PhoneNumberSentDataModel
    ) {
        val apiService : ActivationCodeApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(ActivationCodeApi::class.java)
        // If the client or service is null, the safe calls skip the request and no callback ever
        // fires.
        apiService?.recieveActiveCode(
            phoneNumberSentDataModel.phoneNumber
        )?.enqueue(object : Callback<PhoneAuthResponse2> {
            override fun onFailure(call: Call<PhoneAuthResponse2>, t: Throwable) {
                onFailed(t.message.toString())
            }

            override fun onResponse(
                call: Call<PhoneAuthResponse2>,
                response: Response<PhoneAuthResponse2>
            ) {
                Log.i("MONO", "///////////////" + response.body())
                Log.i("MONO", "///////////////" + response.body()?.systemHash)
                Log.i("MONO", "///////////////" + response.body()?.userHash)
                Log.i("MONO", "///////////////" +response.body()?.response)
                Log.i("MONO", "///////////////" +response.body()?.response?.code.toString())
                Log.i("MONO", "///////////////" +response.body()?.response?.mobile.toString())
                Log.i("MONO", "///////////////" +response.body()?.response?.mode.toString())

                    // The body is passed on unchecked, so onSuccessLogin must handle null, which a
                    // non-2xx reply produces.
                    onSuccessLogin(response.body())
            }
        })

    }

    fun recieveActivationCodeForEdit(
        phoneNumberSentDataModel: PhoneNumberSentDataModel
    ) {
        val apiService : ActivationCodeApi? =
            RetrofitClient.getClient("https://api.example/api/")?.create(ActivationCodeApi::class.java)
        apiService?.recieveActiveCodeForEdit(
            phoneNumberSentDataModel.phoneNumber,
            getEditAction()
        )?.enqueue(object : Callback<PhoneAuthReponse> {
            override fun onFailure(call: Call<PhoneAuthReponse>, t: Throwable) {
                onFailed(t.message.toString())
            }

            override fun onResponse(
                call: Call<PhoneAuthReponse>,
                response: Response<PhoneAuthReponse>
            ) {
                    if (response.body()?.response?.mobile==null){
                        onFailed("این شماره موبایل قبلا ثبت شده")
                    }else{
                        onSuccess(response.body())
                    }
            }
        })

    }

    /**
     * Wraps a file as a request body typed by its guessed MIME type; toMediaTypeOrNull yields null
     * for an unparsable type, leaving the body untyped.
     */
    private fun createRequestBody(file: File): RequestBody {
        val mimeType = getMimeType(file)
        return file.asRequestBody(mimeType.toMediaTypeOrNull())
    }

    private fun getMimeType(file: File): String {
        return URLConnection.guessContentTypeFromName(file.name) ?: "*/*"
    }
}
