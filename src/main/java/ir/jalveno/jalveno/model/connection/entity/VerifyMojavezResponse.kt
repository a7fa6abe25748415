/*
 * The JSON envelope with system_hash, user_hash and, under response, a ResponseForVerifyMojavez;
 * missing keys leave their fields null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class VerifyMojavezResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseForVerifyMojavez? = null
)
