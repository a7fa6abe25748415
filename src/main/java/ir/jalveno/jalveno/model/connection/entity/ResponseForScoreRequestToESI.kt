package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * hashCode identifies the credit-score request; it is sent back to score/verify with the code the
 * user received.
 */
data class ResponseForScoreRequestToESI(
        @SerializedName("hashCode") val hashCode: String? = null
)
