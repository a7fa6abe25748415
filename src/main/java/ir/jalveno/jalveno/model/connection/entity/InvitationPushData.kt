/*
 * Gson maps invitation push data, and every field, team and invitor included, arrives as a plain
 * string.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * notification_id keeps its snake_case Kotlin name, unlike the other properties.
 */
data class InvitationPushData(
@SerializedName("notification_time")
val notificationTime: String? = null,
@SerializedName("notification_type")
val notificationType: String? = null,
@SerializedName("notification_id")
val notification_id: String? = null,
@SerializedName("team")
val team: String? = null,
@SerializedName("invitor")
val invitor: String? = null
)
