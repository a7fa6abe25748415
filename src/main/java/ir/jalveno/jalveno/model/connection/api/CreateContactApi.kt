/*
 * Creates a contact through a multipart post; both overloads send fullname and mobile parts, and
 * the second adds an image whose part name comes from the MultipartBody.Part itself. The reply
 * stays a raw ResponseBody.
 */
package ir.jalveno.jalveno.model.connection.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CreateContactApi {
    @Multipart
    @POST("contacts/create")
    fun upload(
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
    ): Call<ResponseBody>

    @Multipart
    @POST("contacts/create")
    fun upload(
        @Part("fullname") fullName: RequestBody,
        @Part("mobile") mobile: RequestBody,
        @Part imageFile: MultipartBody.Part,
    ): Call<ResponseBody>
}
