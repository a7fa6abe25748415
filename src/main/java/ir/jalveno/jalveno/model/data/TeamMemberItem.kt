/*
 * Gson model of a team member record that maps snake_case JSON keys to camelCase properties.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so missing keys stay null; methods and votes are
 * Any? and receive generic maps, lists or primitives.
 */
data class TeamMemberItem(

    @SerializedName("role")
	val role: String? = null,

    @SerializedName("updated_at")
	val updatedAt: String? = null,

    @SerializedName("user_id")
	val userId: Int? = null,

    @SerializedName("methods")
	val methods: Any? = null,

    @SerializedName("created_at")
	val createdAt: String? = null,

    @SerializedName("votes")
	val votes: Any? = null,

    @SerializedName("id")
	val id: Int? = null,

    @SerializedName("team_id")
	val teamId: Int? = null
)
