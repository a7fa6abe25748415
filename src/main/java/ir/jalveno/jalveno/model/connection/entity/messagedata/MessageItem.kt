package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * One chat message: an item of messages/get, the reply of messages/send and messages/solo, and the
 * message of a Pusher MessageSent signal. type is 1 for a private chat and 2 for a group.
 */
data class MessageItem(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("type")
    val type: Int? = null,
    @field:SerializedName("chat_id")
    val chatId: Int? = null,
    @field:SerializedName("user_id")
    val userId: Int? = null,
    @field:SerializedName("client_id")
    val clientId: String? = null,
    @field:SerializedName("content")
    val content: String? = null,
    @field:SerializedName("datetime")
    val datetime: String? = null,
    @field:SerializedName(value = "user", alternate = ["user_of_message"])
    val userOfMessage: UserOfMessage? = null
)
