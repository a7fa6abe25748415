package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * status is "InProcessing" while the credit score is being prepared.
 */
data class ResponseForVerifyMojavez(
    @SerializedName("status")
    val status: String? = null
)
