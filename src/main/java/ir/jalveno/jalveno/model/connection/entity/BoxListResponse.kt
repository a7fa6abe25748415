/*
 * Gson model for the box list reply: two hash strings wrapping a ResponseForBoxed payload, every
 * field nullable.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class BoxListResponse(
    @SerializedName("system_hash") val systemHash: String? = null,
    @SerializedName("user_hash") val userHash: String? = null,
    @SerializedName("response") val response: ResponseForBoxed? = null
)
