/*
 * Parsed reply for a contact deletion: two hash strings and a nested payload, all nullable, so
 * callers must null-check each.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ContactDeleteResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response")
    val response  : ResponseForDeleteContact? = null
)
