/*
 * Gson model for the wallet charge reply: nullable hash strings wrapping a nullable
 * ResponseForChargeWallet payload.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ChargeWalletResponse(
    @SerializedName("system_hash") val systemHash: String? = null,
    @SerializedName("user_hash") val userHash: String? = null,
    @SerializedName("response") val response: ResponseForChargeWallet? = null
)
