/*
 * Has the same three Gson fields as UserOfMessage, but as a separate data class it never equals
 * one.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

data class UserOfSingleMessage(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
)
