/*
 * Registers a user by turning the fields of a RegisterDataModel into multipart form parts and
 * sending them asynchronously through a RegisterApi built from RetrofitClient, with or without an
 * avatar image. When imagePath is non-empty, the image is first recompressed to JPEG in the app's
 * external cache directory and attached as the "avatar" part; otherwise the image-less upload
 * overload is used. Both paths parse the reply the same way. Both report through the abstract
 * onSuccess and onFailed, which a subclass supplies and which run from the Retrofit callback
 * rather than from register itself.
 */
package ir.jalveno.jalveno.model.connection

import android.graphics.Bitmap
import android.os.Environment

import com.google.gson.Gson

import id.zelory.compressor.Compressor

import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.api.RegisterApi
import ir.jalveno.jalveno.model.connection.entity.RegisterGoodResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.converter.StringToListOfError
import ir.jalveno.jalveno.model.data.RegisterDataModel

import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.Objects

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RegisterConnection {
    /**
     * Passed to Compressor as the maximum width and height in pixels for the avatar before upload.
     */
    val IMAGE_WIDTH = 640
    val IMGAGE_HEIGHT = 640
    /**
     * JPEG quality on the 0–100 scale that Bitmap compression uses; 10 keeps uploads small at a
     * visible cost in image quality.
     */
    val IMAGE_QUALITY = 10

    /**
     * Returns before the server answers; the result arrives later through onSuccess or onFailed.
     * If RetrofitClient yields null, request and call stay null, nothing is sent and neither
     * callback fires.
     */
    fun register(registerDataModel: RegisterDataModel) {
        val retrofitClient = RetrofitClient.getClient("https://core.backend.example/api/")
        val request = retrofitClient?.create(RegisterApi::class.java)
        var call: Call<ResponseBody>? = null
        var compressedImageFile: File? = null
        // An empty imagePath means no avatar; the same test below chooses the upload overload, so
        // compressedImageFile is set exactly when the image branch needs it.
        if (registerDataModel.imagePath != "") {
            compressedImageFile = Compressor(MyApplication.getContext())
                    .setMaxWidth(IMAGE_WIDTH)
                    .setMaxHeight(IMGAGE_HEIGHT)
                    .setQuality(IMAGE_QUALITY)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(MyApplication.getContext().externalCacheDir?.absolutePath)
                    .compressToFile(File(registerDataModel.imagePath))
        }
        // Objects.requireNonNull throws a NullPointerException synchronously from register if any
        // of these fields is null, before any request is made; each value becomes a plain
        // form-data text part.
        val shabaNumber = Objects.requireNonNull<String>(registerDataModel.shabaNumber)
                .toRequestBody(MultipartBody.FORM)
        val name = Objects.requireNonNull<String>(registerDataModel.name)
                .toRequestBody(MultipartBody.FORM)
        val phone = Objects.requireNonNull<String>(registerDataModel.phone)
                .toRequestBody(MultipartBody.FORM)
        val soroshAccountNumber = Objects.requireNonNull<String>(registerDataModel.googleAccount)
                .toRequestBody(MultipartBody.FORM)
        val nationalCodePart = Objects.requireNonNull<String>(registerDataModel.nationalCode)
                .toRequestBody(MultipartBody.FORM)
        val nationalCode = Objects.requireNonNull<String>(registerDataModel.nationalCode)
                .toRequestBody(MultipartBody.FORM)
        if (registerDataModel.imagePath != "") {
            // The !! relies on the non-empty imagePath check above having produced the compressed
            // file.
            val requestBodyImage = compressedImageFile!!.asRequestBody(
                    "image/*".toMediaTypeOrNull()
            )
            // Sent under the form field name "avatar", using the compressed file's own name as the
            // filename.
            val imagePart = MultipartBody.Part.createFormData(
                    "avatar",
                    compressedImageFile.name,
                    requestBodyImage)
            call = request?.upload(shabaNumber, name, phone, soroshAccountNumber, nationalCodePart, nationalCode, imagePart)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    response.errorBody()
                    val converter = StringToListOfError()
                    val stringBody = response.body()
                    val gson = Gson()
                    // ResponseBody.string() consumes the stream, so each body is read once: a 2xx
                    // reply uses body(), and an HTTP error reply falls back to errorBody().
                    val mystring: String? = response.body()?.string() ?: response.errorBody()?.string()
                    try {
                        // Success needs the text to parse as RegisterGoodResponse with a non-null
                        // response.access_token; for example, an error JSON without that field
                        // parses with access_token null and goes to onFailed with the list that
                        // StringToListOfError builds from the raw text.
                        val responseFinal = gson.fromJson(mystring, RegisterGoodResponse::class.java)
                        val accessToken = responseFinal.response?.access_token
                        if (accessToken == null) {
                            onFailed(converter.Error(mystring!!))
                        } else {
                            onSuccess(responseFinal)
                        }
                    } catch (e: Exception) {
                        // Gson throws on malformed JSON, and the raw text is then handed to the
                        // error converter instead.
                        onFailed(converter.Error(mystring!!))
                    }
                }

                // A transport failure with no HTTP reply becomes a one-element list holding the
                // throwable's message, or the text "null" when that message is null.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    val listOfErrors = ArrayList<String>()
                    listOfErrors.add(t.message.toString())
                    onFailed(listOfErrors)
                }
            })
        } else {
            // These are the same text parts without the avatar; the reply handling below mirrors
            // the image branch.
            call = request?.
            upload(shabaNumber, name, phone, soroshAccountNumber, nationalCodePart, nationalCode)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    response.errorBody()
                    val converter = StringToListOfError()
                    val stringBody = response.body()
                    val gson = Gson()
                    val mystring: String? = response.body()?.string() ?: response.errorBody()?.string()
                    try {
                        val responseFinal = gson.fromJson(mystring, RegisterGoodResponse::class.java)
                        val accessToken = responseFinal.response?.access_token
                        if (accessToken == null) {
                            onFailed(converter.Error(mystring!!))
                        } else {
                            onSuccess(responseFinal)
                        }
                    } catch (e: Exception) {
                        onFailed(converter.Error(mystring!!))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    val listOfErrors = ArrayList<String>()
                    listOfErrors.add(t.message.toString())
                    onFailed(listOfErrors)
                }
            })
        }
    }

    /**
     * Builds a file body whose media type comes from getMimeType; for example, "a.png" yields
     * image/png.
     */
    private fun createRequestBody(file: File): RequestBody {
        val mediaType = getMimeType(file).toMediaTypeOrNull()
        return file.asRequestBody(mediaType)
    }

    /**
     * The JDK lookup works from the whole file name's suffix; names with no known extension fall
     * back to the wildcard type.
     */
    private fun getMimeType(file: File): String {
        var type: String? = null
        val extension = file.name
        if (extension != null) {
            type = URLConnection.guessContentTypeFromName(extension)
        }
        if (type == null) {
            type = "*/*" // * = unknown
        }
        return type
    }

    /**
     * Points at new_file.png in the external-storage Download folder and creates it empty only if
     * that folder exists; an IOException is printed, and the File is returned either way.
     */
    private fun newNullImage(): File {
        val root = File(Environment.getExternalStorageDirectory().toString() + "/Download")
        val myImege = File(root.absolutePath + File.separator + "new_file.png")
        if (root.exists()) {
            try {
                myImege.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return myImege
    }

    /**
     * Called with the parsed reply once a non-null access token is found.
     */
    abstract fun onSuccess(registerResponse: RegisterGoodResponse?)
    /**
     * Receives either the converted server error list or a one-element list with the failure
     * message.
     */
    abstract fun onFailed(errors: List<String>)
}
