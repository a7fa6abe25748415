/*
 * Same three-key JSON shape as the other replies, but its response key carries a different nested
 * type; missing keys give null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ContactNotCreatedResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response")
    val response  :ResponseContactNotCreated? = null

)
