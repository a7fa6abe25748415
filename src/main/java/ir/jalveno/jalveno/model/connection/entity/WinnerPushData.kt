/*
 * Holds the fields of one JSON payload read with Gson; each property is filled from the snake_case
 * key in its SerializedName annotation, so winner_avatar fills winnerPic.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property except teamCategotyTitle defaults to null, so only that one must be passed when
 * building it in Kotlin.
 */
data class WinnerPushData(

    @SerializedName("notification_time")
    val notificationTime: String? = null,

    @SerializedName("notification_type")
    val notificationType: String? = null,

    @SerializedName("team_id")
    val teamId: String? = null,

    @SerializedName("team_title")
    val teamTitle: String? = null,

    @SerializedName("team_category_id")
    val teamCategoryId: String? = null,

    @SerializedName("winner_id")
    val winnerId: String? = null,

    @SerializedName("winner_avatar")
    val winnerPic: String? = null,

    @SerializedName("winner_fullname")
    val winnerName: String? = null,

    @SerializedName("winner_mobile")
    val winnerMobile: String? = null,

    @SerializedName("team_category_title")
    val teamCategotyTitle: String

)
