package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin adds a no-arg constructor and Gson leaves missing keys
 * null. The same member object is used for team_member, so payedForVaqf is what the member has
 * given to a vaqf box.
 */
data class LastWinnersItem (
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("has_won")
    val hasWon: Boolean? = null,
    @SerializedName("payed_for_vaqf")
    val payedForVaqf: String? = null
)
