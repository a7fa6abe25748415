/*
 * Holds one notification record that Gson reads from JSON, mapping snake_case keys such as user_id
 * and j_created_at onto Kotlin properties.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so any key missing from the JSON stays null.
 */
data class ResponseItemForNotif(
    @SerializedName("user_id")
    val userId: Int? = null,
    @SerializedName("item_id")
    val itemId: Int? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("j_created_at")
    val jCreatedAt: String? = null
)
