/*
 * The JSON envelope with system_hash, user_hash and, under response, a ResponseForInviteToBox; a
 * missing key leaves its field null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class InviteMemberToBoxResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseForInviteToBox? = null
)
