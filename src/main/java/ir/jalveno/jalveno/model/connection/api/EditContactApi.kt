/*
 * Edits a contact by id with a multipart post; one overload sends only fullname, the other also
 * attaches an image part named by its own MultipartBody.Part, and both return the body unparsed.
 */
package ir.jalveno.jalveno.model.connection.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface EditContactApi {

    @Multipart
    @POST("contacts/edit/{id}")
    fun upload(
        @Path("id") id: String,
        @Part("fullname") fullName: RequestBody,
    ): Call<ResponseBody>

    @Multipart
    @POST("contacts/edit/{id}")
    fun upload(
        @Path("id") id: String,
        @Part("fullname") fullName: RequestBody,
        @Part imageFile: MultipartBody.Part,
    ): Call<ResponseBody>
}
