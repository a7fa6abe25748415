/*
 * Holds a reply with two hash values and a nested ResponseForDeleteZinaf body, each left null when
 * absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Because systemHash is Any?, Gson keeps whatever JSON type arrives, such as a string, a Double or
 * a map.
 */
data class DeleteZinafResponse(
    @SerializedName("system_hash")
    val systemHash: Any? = null,
    @SerializedName("user_hash")
    val userHash: String? = null,
    @SerializedName("response")
    val response: ResponseForDeleteZinaf? = null
)
