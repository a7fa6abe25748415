/*
 * Retrofit service that posts a registration form as multipart data to auth/register, with two
 * overloads that differ only in whether an image part is attached.
 */
package ir.jalveno.jalveno.model.connection.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface RegisterApi {
    /**
     * Each text field is a RequestBody part named by its annotation, and the raw ResponseBody
     * comes back undecoded, so callers parse it themselves.
     */
    @Multipart
    @POST("auth/register")
    fun upload(
        @Part("shaba") shaba: RequestBody,
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("email") email: RequestBody,
        @Part("national_code") nationalCode: RequestBody,
        @Part("password") password: RequestBody
    ): Call<ResponseBody>

    @Multipart
    @POST("auth/register")
    fun upload (
        @Part("shaba") shaba: RequestBody,
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("email") email: RequestBody,
        @Part("national_code") nationalCode: RequestBody,
        @Part("password") password: RequestBody,
        @Part imageFile: MultipartBody.Part
    ): Call<ResponseBody>
}
