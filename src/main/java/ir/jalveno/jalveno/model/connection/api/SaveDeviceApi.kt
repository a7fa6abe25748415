/*
 * Retrofit service that posts device and app details as a URL-encoded form to users/device/save
 * and decodes the reply into SaveDeviceResponse.
 */
package ir.jalveno.jalveno.model.connection.api

import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SaveDeviceApi {
    /**
     * Each of the nine fields is a non-null String, so a caller needs a value for every one before
     * making the call.
     */
    @FormUrlEncoded
    @POST("users/device/save")
    fun save(
        @Field("manufacturer") manufacturer: String,
        @Field("model") model: String,
        @Field("os_version") os_version: String,
        @Field("os_release") os_release: String,
        @Field("operator") operator: String,
        @Field("network") network: String,
        @Field("device_id") device_id: String,
        @Field("app_version") app_version: String,
        @Field("fcm_id") fcm_id: String
    ): Call<SaveDeviceResponse>
}
