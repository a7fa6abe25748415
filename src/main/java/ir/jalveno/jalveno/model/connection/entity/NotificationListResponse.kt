/*
 * Gson parses a "response" JSON array into a mutable ArrayList of notification items, next to two
 * hash strings that may be null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class NotificationListResponse(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: ArrayList<ResponseItemForNotif>? = null
)
