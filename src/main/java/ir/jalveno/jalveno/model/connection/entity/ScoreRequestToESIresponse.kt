/*
 * Gson-mapped score-request reply with two hash strings and a nested response, each nullable and
 * null when its JSON key is missing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ScoreRequestToESIresponse(
        @SerializedName("system_hash") val systemHash : String? = null,
        @SerializedName("user_hash") val userHash : String? = null,

        @SerializedName("response") val response : ResponseForScoreRequestToESI? = null
)
