/*
 * Gson model for a single box reply, with the same nullable hash fields as the list reply.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class BoxSingleResponse (
    @SerializedName("system_hash") val systemHash: String? = null,
    @SerializedName("user_hash") val userHash: String? = null,
    @SerializedName("response") val response: ResponseForSingleBox? = null
)
