/*
 * Carries a score-request result push payload with the same keys as ScoreRequestPushData except
 * requested_user, all held as nullable strings.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ScoreRequestResultPushData(
    @SerializedName("notification_time")
    val notificationTime: String? = null,
    @SerializedName("notification_type")
    val notificationType: String? = null,
    @SerializedName("notification_id")
    val notification_id: String? = null,
    @SerializedName("data")
    val data: String? = null
)
