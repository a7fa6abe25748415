/*
 * Uses the same three-key envelope as LoginResponse, but its response key parses into
 * ResponseForLoanAccept, and absent keys stay null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class LoanAcceptResponse(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseForLoanAccept? = null
)
