/*
 * Holds one record that Gson decodes from JSON. Each property is bound to its snake_case key by
 * @SerializedName. Every property is nullable and defaults to null, so a key missing from the JSON
 * leaves null instead of failing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Only the three score properties are var, so they can be changed after parsing. score arrives as
 * a string, not a number.
 */
data class CsResponse(
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("owner_id")
    val ownerId: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("updated_by")
    val updatedBy: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("score_requested")
    var score_requested: Boolean? = null,
    @SerializedName("score_request_approved")
    var score_request_approved: Boolean? = null,
    @SerializedName("score")
    var score: String? = null,
    @SerializedName("created_by")
    val createdBy: String? = null,
    @SerializedName("status")
    val status: String? = null
)
