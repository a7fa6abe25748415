/*
 * Sends a profile edit to the server as a multipart upload and reports the outcome through two
 * abstract callbacks that a subclass supplies. edit reads every text field of the data model and
 * may shrink the chosen image into a JPEG. It then builds one upload call, with or without an
 * avatar part, and enqueues it. Each response body arrives as a raw string and is parsed as a
 * UserProEditedResponse. Only a parsed response with a non-null id reaches onSuccess; every other
 * body, parse error or transport failure ends in onFailed.
 */
package ir.jalveno.jalveno.model.connection

import android.graphics.Bitmap
import android.os.Environment

import com.google.gson.Gson

import id.zelory.compressor.Compressor

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.api.EditProfileApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.UserProEditedResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.converter.StringToError
import ir.jalveno.jalveno.model.data.EditProfileDataModel

import java.io.File
import java.io.IOException
import java.net.URLConnection

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Subclasses supply onSuccess and onFailed, which Retrofit invokes later from enqueue, so edit
 * returns before either of them runs.
 */
abstract class EditProfileConnection {
    abstract fun onSuccess(editProfileResponse: UserProEditedResponse?)
    abstract fun onFailed(s: String)
    /**
     * These bounds go to the compressor: the image is scaled to fit within 640 by 640 and saved as
     * JPEG at quality 10 on the 0–100 scale.
     */
    val IMAGE_WIDTH = 640
    val IMGAGE_HEIGHT = 640
    val IMAGE_QUALITY = 10
    /**
     * Requires non-null shaba, name, phone, Google account, national code and account number, and
     * a set Saver.myId. Otherwise a NullPointerException leaves this call before anything is sent.
     */
    fun edit(editProfileDataModel: EditProfileDataModel) {
        var retrofit: Retrofit? = RetrofitClient.getClient("https://core.service.example/api/")
        var api: EditProfileApi? = null
        // When getClient yields null, api and therefore call stay null, so nothing is enqueued and
        // neither callback runs.
        if (retrofit != null) {
            api =
                retrofit.create(EditProfileApi::class.java)
        }
        var call: Call<String>? = null
        var compressFile: File? = null
        // Only a non-empty path is compressed, and an empty path leads to the text-only upload
        // below. An exception from compressToFile is not caught here and leaves edit.
        if (editProfileDataModel.imagePath != "") {
            val compressor =
                Compressor(MyApplication.getContext()).setMaxWidth(IMAGE_WIDTH)
                    .setMaxHeight(IMGAGE_HEIGHT)
                    .setQuality(IMAGE_QUALITY).setCompressFormat(
                        Bitmap.CompressFormat.JPEG
                    )
                    .setDestinationDirectoryPath(
                        MyApplication.getContext().getExternalCacheDir()
                            ?.getAbsolutePath()
                    )
            compressFile = compressor.compressToFile(File(editProfileDataModel.imagePath))
        }
        // Each text field becomes a multipart/form-data body. A null field throws at that point,
        // so later fields are not read and no request is made.
        val shab = (editProfileDataModel.shabaNumber?.let { it } ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)

        val name = (editProfileDataModel.name ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)
        val phone = (editProfileDataModel.phone ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)
        val google = (editProfileDataModel.googleAccount?.let { it }
            ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)
        val nationalCode = (editProfileDataModel.nationalCode?.let { it }
            ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)
        val accountNumber = (editProfileDataModel.accountNumber?.let { it }
            ?: throw NullPointerException())
            .toRequestBody(MultipartBody.FORM)
        // A compressed file selects the avatar upload. The return after enqueue keeps the
        // text-only upload below from also being sent.
        compressFile?.let { file ->
            val fileRequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData(
                "avatar",
                file.name,
                fileRequestBody
            )
            // Saver.myId is read when the call is built; a null id throws
            // KotlinNullPointerException out of edit.
            call = api?.run {
                upload(
                    userId = Saver.myId ?: throw KotlinNullPointerException(),
                    shaba = shab,
                    fullName = name,
                    mobile = phone,
                    email = google,
                    nationalCode = nationalCode,
                    creditCard = accountNumber,
                    imageFile = part
                )
            }
            call?.enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>
                ) {
                    try {
                        val gson = Gson()
                        val responseString = response.body()
                        var isNormal = false
                        // Trace: if the body's response object is null, the !! throws before
                        // isNormal is assigned. isNormal therefore stays false, the body is
                        // reparsed as ErrorMessageResponse, and the outcome goes to onFailed.
                        val obj: Any = try {
                            val userEdited: UserProEditedResponse = gson.fromJson(
                                responseString,
                                UserProEditedResponse::class.java
                            )
                            isNormal = userEdited.response!!.id != null
                            userEdited
                        } catch (e: Exception) {
                            gson.fromJson(
                                responseString,
                                ErrorMessageResponse::class.java
                            )
                        }
                        // The failure text comes from StringToError applied to the raw body, not
                        // from the parsed ErrorMessageResponse.
                        if (isNormal)
                            onSuccess(obj as UserProEditedResponse)
                        else
                            onFailed(errorsFromJson(responseString))
                    } catch (e: Exception) {
                        onFailed("خطا در ارتباط با سرور")
                    }

                }

                override fun onFailure(
                    call: Call<String>,
                    t: Throwable
                ) {
                    // Transport failures use a different fixed message from the parsing failure
                    // above, so the two cases can be told apart.
                    onFailed("خطا در برقراری ارتباط با سرور")
                }
            })
            return
        }
        // Text-only upload: the same fields and user id, without imageFile.
        call = api?.run {
            upload(
                userId = Saver.myId ?: throw KotlinNullPointerException(),
                shaba = shab,
                fullName = name,
                mobile = phone,
                email = google,
                nationalCode = nationalCode,
                creditCard = accountNumber

            )
        }
        // Response handling repeats the avatar branch line for line.
        call?.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                try {
                    val gson = Gson()
                    val responseString = response.body()
                    var isNormal = false
                    val obj: Any = try {
                        val userEdited: UserProEditedResponse = gson.fromJson(
                            responseString,
                            UserProEditedResponse::class.java
                        )
                        isNormal = userEdited.response!!.id != null
                        userEdited
                    } catch (e: Exception) {
                        gson.fromJson(
                            responseString,
                            ErrorMessageResponse::class.java
                        )
                    }
                    if (isNormal)
                        onSuccess(obj as UserProEditedResponse)
                    else
                        onFailed(errorsFromJson(responseString))
                } catch (e: Exception) {
                    onFailed("خطا در ارتباط با سرور")
                }

            }

            override fun onFailure(
                call: Call<String>,
                t: Throwable
            ) {
                onFailed("خطا در برقراری ارتباط با سرور")
            }
        })
    }

    /**
     * A null body becomes the text "null" before StringToError converts it.
     */
    private fun errorsFromJson(responseString: String?): String {
        val converter = StringToError()
        return converter.error(responseString.toString())
    }

    private fun createRequestBody(file: File): RequestBody {
        return file.asRequestBody(getMimeType(file).toMediaTypeOrNull())
    }

    private fun getMimeType(file: File): String {
        val type = URLConnection.guessContentTypeFromName(file.name)
        return type ?: "*/*"
    }

    private fun newNullImage(): File {
        val folder = File(Environment.getExternalStorageDirectory().toString() + "/Download/")
        var file = File(folder.absolutePath + java.io.File.separator + "new_file.png")
        if (folder.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }


}
