/*
 * With no @SerializedName, Gson matches JSON keys named exactly like these properties.
 */
package ir.jalveno.jalveno.model.connection.entity

data class DonateResponse(
    val systemHash: Any? = null,
    val userHash: String? = null,
    val response: ResponseForDonate? = null
)
