package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * id is null when the invitation was not accepted.
 */
data class ResponseForAcceptInvite(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("team_id")
        val teamId: String? = null
)
