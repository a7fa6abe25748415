/*
 * Carries the id, full name and avatar that Gson reads from JSON. Absent keys stay null.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

data class UserOfMessage(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
)
