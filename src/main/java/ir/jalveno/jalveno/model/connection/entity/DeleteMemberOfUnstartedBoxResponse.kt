/*
 * Holds a reply with two hash strings and a nested ResponseOfDeleteMember body, each null when its
 * key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class DeleteMemberOfUnstartedBoxResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseOfDeleteMember? = null
)
