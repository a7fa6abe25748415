package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * A user as users/get returns it; also the requested_user of a score-request push.
 */
data class ResponseForSingleUser(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null
)
