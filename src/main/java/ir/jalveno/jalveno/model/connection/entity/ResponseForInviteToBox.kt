/*
 * Gson fills this class from the invite-to-box JSON reply, matching the snake_case keys named in
 * each SerializedName.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, any key missing from the reply stays null.
 */
data class ResponseForInviteToBox(

    @SerializedName("user_id")
	val userId: String? = null,

    @SerializedName("invitor_id")
	val invitorId: String? = null,

    @SerializedName("created_at")
	val createdAt: String? = null,

    @SerializedName("id")
	val id: Int? = null,

    @SerializedName("team_id")
	val teamId: String? = null
)
