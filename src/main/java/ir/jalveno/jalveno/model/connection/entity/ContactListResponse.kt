package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON stays null.
 */
data class ContactListResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseForContactList? = null
)
