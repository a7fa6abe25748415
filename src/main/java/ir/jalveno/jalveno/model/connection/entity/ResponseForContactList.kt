package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * One page of contacts; each item has the shape contacts/get returns.
 */
data class ResponseForContactList(
    @SerializedName("items")
    val items: List<CsResponse>? = null
)
