package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * status is "ok" once every notification is marked seen.
 */
data class ResponseForNotifsDeleted(
    @field:SerializedName("status")
    val status: String? = null
)
