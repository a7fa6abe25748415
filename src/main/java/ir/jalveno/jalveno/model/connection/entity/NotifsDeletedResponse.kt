/*
 * Gson maps the two hash strings and the nested "response" object of a JSON reply onto nullable
 * fields that stay null when missing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class NotifsDeletedResponse(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: ResponseForNotifsDeleted? = null
)
