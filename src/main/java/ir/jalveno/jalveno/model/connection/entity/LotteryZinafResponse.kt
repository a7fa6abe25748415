/*
 * Gson fills these fields from a JSON reply, and missing keys stay null; systemHash is Any?, so it
 * takes any JSON value type.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class LotteryZinafResponse(

    @field:SerializedName("system_hash")
    val systemHash: Any? = null,

    @field:SerializedName("response")
    val responseForLotteryZinaf: ResponseForLotteryZinaf? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null
)
