/*
 * Carries a score-request push payload read from the keys notification_time, notification_type,
 * notification_id, requested_user and data.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every value, times and ids included, is kept as a nullable String rather than parsed.
 */
data class ScoreRequestPushData(
    @SerializedName("notification_time")
    val notificationTime: String? = null,
    @SerializedName("notification_type")
    val notificationType: String? = null,
    @SerializedName("notification_id")
    val notification_id: String? = null,
    @SerializedName("requested_user")
    val requested_user: String? = null,
    @SerializedName("data")
    val data: String? = null
)
