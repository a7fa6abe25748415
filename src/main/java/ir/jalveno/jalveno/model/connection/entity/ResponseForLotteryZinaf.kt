package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * winner is the beneficiary the lottery drew.
 */
data class ResponseForLotteryZinaf(
    @field:SerializedName("winner")
    val winner: Winner? = null
)
