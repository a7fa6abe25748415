/*
 * Maps a JSON object with Gson by the keys in its SerializedName annotations; unlike the
 * all-String message holder, isMe is typed Boolean and userId Int.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so it can be built with none, some or all values given.
 */
data class LastMessage(

        @SerializedName("is_me")
    val isMe: Boolean? = null,

        @SerializedName("datetime")
    val datetime: String? = null,

        @SerializedName("user_id")
    val userId: Int? = null,

        @SerializedName("created_at")
    val createdAt: String? = null,

        @SerializedName("fullname")
    val fullname: String? = null,

        @SerializedName("content")
    val content: String? = null
    )
