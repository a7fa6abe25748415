/*
 * Sends a new contact to the backend as a multipart upload and reports the server's reply through
 * the onSuccess or onFailed methods that subclasses supply. create shrinks the optional image,
 * builds the form parts and enqueues one of two upload calls. Both callbacks hand the body text to
 * answer, which parses it with Gson and picks the callback.
 */
package ir.jalveno.jalveno.model.connection

import android.graphics.Bitmap

import com.google.gson.Gson

import id.zelory.compressor.Compressor

import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.api.CreateContactApi
import ir.jalveno.jalveno.model.connection.entity.ContactCreatedResponse
import ir.jalveno.jalveno.model.connection.entity.ContactNotCreatedResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.presenter.data.CreateContactData

import java.io.File
import java.util.Objects

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

abstract class CreateContactConnection {
    /**
     * Limits for the compressed avatar: the image is scaled to fit within 640 by 640 pixels and
     * written as JPEG at quality 10 on the 0 to 100 scale.
     */
    val IMAGE_WIDTH = 640
    val IMGAGE_HEIGHT = 640
    val IMAGE_QUALITY = 10

    fun create(createContactData: CreateContactData) {

        // getClient may return null. Then cloudApi is null, the ?. calls below skip the request,
        // and neither callback runs.
        val retrofit = RetrofitClient.getClient("https://core.backend.example/api/")
        val cloudApi = retrofit?.create(CreateContactApi::class.java)

        var file : File? = null
        // An empty imgPath leaves file null, which selects the upload without an avatar part.
        // Otherwise a compressed copy is written to the external cache directory and sent in place
        // of the original.
        if (createContactData.imgPath != "")
        file = Compressor(MyApplication.getContext())
            .setMaxWidth(IMAGE_WIDTH)
            .setMaxHeight(IMGAGE_HEIGHT)
            .setQuality(IMAGE_QUALITY)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(MyApplication.getContext().externalCacheDir?.absolutePath)
            .compressToFile(File(createContactData.imgPath))

        // If fullName or phone is null, toString() turns it into the text "null", and that text is
        // sent.
        val fullName = Objects.requireNonNull<String>(createContactData.fullName.toString()).toRequestBody(MultipartBody.FORM)
        val phone =  Objects.requireNonNull<String>(createContactData.phone.toString()).toRequestBody(MultipartBody.FORM)

        if (file != null){
            val requestImage = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The image goes in the form field avatar, under the compressed file's name.
            val img = MultipartBody.Part.createFormData("avatar" , file.name , requestImage)

            cloudApi?.upload(fullName , phone , img)?.enqueue(object : retrofit2.Callback<ResponseBody>{
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    // body() is null for a non-2xx status, so answer gets null and reports the
                    // fixed connection message.
                    answer(response.body()?.string())

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    onFailed("خطا در برقراری ارتباط با سرور")
                }


            })

        }
        else
            cloudApi?.upload(fullName , phone)?.enqueue(object : retrofit2.Callback<ResponseBody>{
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    answer(response.body()?.string())

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    onFailed("خطا در برقراری ارتباط با سرور")
                }


            })

    }

    /**
     * A body that does not fit ContactCreatedResponse, or parses without a response.id, is re-read
     * as the error shape. If that also fails, a fixed message is reported.
     */
    private fun answer(responseStr: String?) {
        val gson = Gson()
        try {
            val res = gson.fromJson(responseStr ,
                ContactCreatedResponse::class.java)
            if(res.response?.id == null){
                val res2 = gson.fromJson(responseStr ,
                    ContactNotCreatedResponse::class.java)
                // If the error shape also lacks a response object, the !! throws and the catch
                // below takes over.
                onFailed(res2.response!!.message.toString())
            }else{
                onSuccess(res)
            }
        }catch (e : Exception){
            // Reached on malformed JSON, on a null body (fromJson returns null, so res.response
            // throws), or on an exception from a callback. runCatching stops a second parse error
            // from escaping.
            val message = runCatching {
                gson.fromJson(responseStr, ContactNotCreatedResponse::class.java)?.response?.message?.toString()
            }.getOrNull()
            onFailed(message ?: "خطا در برقراری ارتباط با سرور")
        }
    }

    abstract fun onSuccess(contactCreatedResponse: ContactCreatedResponse)
    abstract fun onFailed(message : String)
}
