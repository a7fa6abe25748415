/*
 * One status string from the reply; null when its key is missing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseForRegisterVerify(
    @SerializedName("status")
    val status: String? = null
)
