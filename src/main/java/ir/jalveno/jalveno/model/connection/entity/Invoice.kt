package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * A wallet or box transaction; a missing id means no invoice was made.
 */
data class Invoice(
    @SerializedName("id")
    val id: Int? = null
)
