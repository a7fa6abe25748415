package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * payUrl is the page where the deposit of invoice is paid.
 */
data class ResponseForChargeWallet(
    @SerializedName("invoice") val invoice: Invoice? = null,
    @SerializedName("pay_url") val payUrl: String? = null
)
