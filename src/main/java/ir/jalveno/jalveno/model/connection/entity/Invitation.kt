/*
 * Gson maps an invitation from snake_case keys: timestamps and related ids as strings, its own id
 * as a number, a nested Invitor and a role.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable with null defaults, so callers must handle keys missing from the
 * JSON.
 */
data class Invitation(
        @SerializedName("updated_at")
        val updatedAt: String? = null,

        @SerializedName("user_id")
        val userId: String? = null,

        @SerializedName("invitor_id")
        val invitorId: String? = null,

        @SerializedName("created_at")
        val createdAt: String? = null,

        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("team_id")
        val teamId: String? = null,

        @SerializedName("invitor")
        val invitor: Invitor?=null,


        @SerializedName("role")
        val role: String?=null
)
