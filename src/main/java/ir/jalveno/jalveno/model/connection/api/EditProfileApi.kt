/*
 * Updates a user's profile with a multipart post to users/edit, with the user id in the path and
 * each profile value as its own RequestBody part. Both overloads send the same six parts, and the
 * second also attaches an image whose part name comes from the MultipartBody.Part. Either way the
 * reply is a raw String, so parsing is left to the caller.
 */
package ir.jalveno.jalveno.model.connection.api

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface EditProfileApi {
    @Multipart
    @POST("users/edit/{id}")
    fun upload(
        @Path("id") userId: String,
        @Part("shaba") shaba: RequestBody,
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("email") email: RequestBody,
        @Part("national_code") nationalCode: RequestBody,
        @Part("credit_card") creditCard: RequestBody,
        ): Call<String>

    @Multipart
    @POST("users/edit/{id}")
    fun upload(
        @Path("id") userId: String,
        @Part("shaba") shaba: RequestBody,
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part("email") email: RequestBody,
        @Part("national_code") nationalCode: RequestBody,
        @Part("credit_card") creditCard: RequestBody,
        @Part imageFile: MultipartBody.Part
    ): Call<String>
}
