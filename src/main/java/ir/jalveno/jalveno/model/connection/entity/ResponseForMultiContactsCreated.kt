package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * items holds the synced contacts that are app users; it is null when none of them is.
 */
data class ResponseForMultiContactsCreated(
    @field:SerializedName("items")
    val items: List<CsResponse>? = null
)
