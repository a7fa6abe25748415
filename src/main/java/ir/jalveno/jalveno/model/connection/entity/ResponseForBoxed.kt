package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * items stays null, not empty, when the JSON omits it; entries may be null.
 */
data class ResponseForBoxed(
    @SerializedName("items") val items: List<ItemsItem?>? = null
)
