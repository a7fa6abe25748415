/*
 * The same snake_case hash-and-payload shape, here carrying a ResponseForGiveMoney body parsed by
 * Gson.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON leave properties null.
 */
data class GiveMyMoneyResponse(
        @SerializedName("system_hash")
        val systemHash: String? = null,
        @SerializedName("user_hash")
        val userHash: String? = null,
        @SerializedName("response")
        val response: ResponseForGiveMoney? = null
)
