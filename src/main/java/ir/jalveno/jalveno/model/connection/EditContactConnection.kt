/*
 * Uploads a contact's edited full name as a multipart request. When an image path is given, it
 * also uploads a JPEG-compressed copy of that image. edit compresses the image first, then picks
 * one of two upload overloads depending on whether a compressed file exists, and enqueues the
 * call. Every response body, from either branch, goes through answer, which calls onSuccess or
 * onFailed. The compressed copy is written under the app's external cache directory.
 */
package ir.jalveno.jalveno.model.connection

import android.graphics.Bitmap

import com.google.gson.Gson

import id.zelory.compressor.Compressor

import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.api.EditContactApi
import ir.jalveno.jalveno.model.connection.entity.ContactCreatedResponse
import ir.jalveno.jalveno.model.connection.entity.ContactNotCreatedResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.presenter.data.EditContactData

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class EditContactConnection {

    /**
     * These are upper bounds on width and height for the compressed image. Quality 10 on Bitmap's
     * 0 to 100 scale favours small uploads over image detail.
     */
    val IMAGE_WIDTH = 640
    val IMGAGE_HEIGHT = 640
    val IMAGE_QUALITY = 10

    fun edit(editContactData: EditContactData) {
        val retrofitClient = RetrofitClient.getClient("https://core.jalveno.app/api/")
        val editContactApi = retrofitClient?.create(EditContactApi::class.java)
        val call: Call<ResponseBody>?

        var compressedImageFile: File? = null
        // An empty path leaves compressedImageFile null, and that null selects the name-only
        // upload below.
        if (editContactData.imgPath != "") {
            // Compression runs synchronously on the calling thread, before any network work
            // starts.
            compressedImageFile = Compressor(MyApplication.getContext())
                .setMaxWidth(IMAGE_WIDTH)
                .setMaxHeight(IMGAGE_HEIGHT)
                .setQuality(IMAGE_QUALITY)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(
                    MyApplication.getContext().getExternalCacheDir()?.getAbsolutePath()
                )
                .compressToFile(File(editContactData.imgPath))
        }


        // The name part is sent with the multipart form media type in both upload variants.
        val multipartBody =
            editContactData.fullName.toString()
                .toRequestBody(MultipartBody.FORM)

        // call is a val, so each branch must assign it exactly once for the enqueue below to
        // compile.
        when (compressedImageFile) {
            null -> {
                call = editContactApi?.upload(editContactData.id.toString(), multipartBody)

            }
            else -> {
                val fileMultipartBody =
                    compressedImageFile
                        .asRequestBody("image/*".toMediaTypeOrNull())
                // The part is named avatar, and the compressed file's own name becomes its
                // filename.
                val part = MultipartBody.Part.createFormData(
                    "avatar",
                    compressedImageFile.name,
                    fileMultipartBody
                )
                call = editContactApi?.upload(editContactData.id.toString(), multipartBody, part)
            }
        }


        // Both branches read the answer through answer(): a parsed response lacking an id is a
        // failure.
        when (compressedImageFile) {
            null -> {
                call?.enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(call: Call<ResponseBody?>?, response: Response<ResponseBody?>?) {
                        // body() is null for non-2xx responses, so the answer is read as a failure.
                        answer(response?.body()?.string())
                    }

                    // Transport or conversion failures bypass answer and report a fixed
                    // connection-error text.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        this@EditContactConnection.onFailed("خطا در برقراری ارتباط با سرور")

                    }

                })
            }
            else -> {
                // This callback is identical to the name-only one above; only the request sent
                // differs.
                call?.enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(call: Call<ResponseBody?>?, response: Response<ResponseBody?>?) {
                        answer(response?.body()?.string())
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        this@EditContactConnection.onFailed("خطا در برقراری ارتباط با سرور")

                    }

                })
            }
        }
    }

    /**
     * Example: a null body parses to null, so takeIf yields null and the !! throws. The fallback
     * parse of null also gives null, so the fixed text is reported. An exception thrown by a
     * subclass's onSuccess is also caught here and turned into onFailed.
     */
    private fun answer(stringResponse: String?) {
        val gson = Gson()
        try {
            // The !! turns a null parse, or one without an id (an error message), into an
            // exception, so both take the failure path.
            gson.fromJson(stringResponse, ContactCreatedResponse::class.java)
                .takeIf { it?.response?.id != null }!!
                .let { onSuccess(it) }
        } catch (e: Exception) {
            // runCatching turns malformed JSON into a null message instead of an escaping
            // exception.
            val message = runCatching {
                gson.fromJson(stringResponse, ContactNotCreatedResponse::class.java)?.response?.message?.toString()
            }.getOrNull()
            // The fixed text is used whenever no server message can be extracted.
            onFailed(message ?: "خطا در برقراری ارتباط با سرور")
        }
    }

    /**
     * Receives only parsed replies whose inner response has a non-null id.
     */
    abstract fun onSuccess(contactCreatedResponse: ContactCreatedResponse)

    /**
     * Receives the server's message when one can be parsed, otherwise the fixed connection-error
     * text.
     */
    abstract fun onFailed(err: String)

}
