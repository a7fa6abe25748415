package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * The payload of a Pusher "MessageSent" event: the message and its sender.
 */
data class MessageSignal(
    @field:SerializedName("message")
    val message: MessageItem? = null,
    @field:SerializedName("user")
    val user: UserOfMessage? = null
)
