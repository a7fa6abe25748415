/*
 * Wraps a logout reply: system and user hash strings plus a nested LogOutResponse, each null when
 * its key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseLogOutResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: LogOutResponse? = null
)
