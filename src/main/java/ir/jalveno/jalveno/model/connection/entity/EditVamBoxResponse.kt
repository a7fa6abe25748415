/*
 * Gson builds this reply from snake_case keys: two hash strings plus a ResponseForEditVam payload.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON leave properties null.
 */
data class EditVamBoxResponse(
        @SerializedName("system_hash")
        val systemHash: String? = null,
        @SerializedName("user_hash")
        val userHash: String? = null,
        @SerializedName("response")
        val response: ResponseForEditVam? = null
)
