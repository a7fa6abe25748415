package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * The device as the server saved it; deviceId is what logout sends back later.
 */
data class ResponseForDevice(
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("app_version")
    val appVersion: String? = null,
    @SerializedName("os_version")
    val osVersion: String? = null,
    @SerializedName("os_release")
    val osRelease: String? = null,
    @SerializedName("operator")
    val operator: String? = null,
    @SerializedName("manufacturer")
    val manufacturer: String? = null,
    @SerializedName("network")
    val network: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("fcm_id")
    val fcmId: String? = null
)
