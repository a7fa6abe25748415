/*
 * Models a server reply as two hash strings plus a nested payload, each left null when Gson finds
 * no matching key.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ContactCreatedResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response")
    val response  :ResponseContactCreated? = null
)
