/*
 * The JSON envelope of one page of messages, with system_hash and user_hash beside it.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * responseForMessages is read from the JSON key response; a missing key leaves it null.
 */
data class MessagesResponse(
    @field:SerializedName("system_hash")
    val systemHash: String? = null,
    @field:SerializedName("user_hash")
    val userHash: String? = null,
    @field:SerializedName("response")
    val responseForMessages: ResponseForMessages? = null
)
