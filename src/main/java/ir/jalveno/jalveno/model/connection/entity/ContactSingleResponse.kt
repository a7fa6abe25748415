/*
 * Gson fills the two hash strings and the nested payload from matching JSON keys, and each
 * defaults to null when absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ContactSingleResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response")
    val response  : CsResponse? = null
)
