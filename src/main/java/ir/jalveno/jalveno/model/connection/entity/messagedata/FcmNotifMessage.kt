/*
 * Plain data holder without serialization annotations; all twelve properties are non-null with no
 * defaults, so each must be supplied when constructed.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

data class FcmNotifMessage(
    val notificationType: String,
    val isMe: String,
    val datetime: String,
    val userId: String,
    val createdAt: String,
    val id: String,
    val type: String,
    val clientId: String,
    val content: String,
    val notificationTime: String,
    val chatId: String,
    val iwantOpenThisChatNow: Boolean
)
