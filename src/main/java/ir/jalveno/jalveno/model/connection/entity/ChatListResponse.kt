/*
 * Gson model for the chat list reply. Unlike the box and wallet replies, its response is a list,
 * and both the list and its entries may be null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

import ir.jalveno.jalveno.model.connection.entity.messagedata.ResponseItem

data class ChatListResponse(
    @SerializedName("system_hash") val systemHash: String? = null,
    @SerializedName("user_hash") val userHash: String? = null,
    @SerializedName("response") val response: List<ResponseItem?>? = null
)
