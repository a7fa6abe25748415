/*
 * Holds a reply whose status flag stays null when absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseForScoreRequest(
    @SerializedName("status")
    val status: Boolean? = null
)
