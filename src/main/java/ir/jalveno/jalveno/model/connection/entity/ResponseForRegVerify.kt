package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * status is "authentication_success" or "authentication_failed".
 */
data class ResponseForRegVerify(

    @field:SerializedName("status")
    val status: String? = null
)
