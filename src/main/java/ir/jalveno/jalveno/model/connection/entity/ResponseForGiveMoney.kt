package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * invoice is the withdrawal request the server has recorded.
 */
data class ResponseForGiveMoney(
        @SerializedName("invoice")
        val invoice: Invoice? = null
)
