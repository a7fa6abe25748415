/*
 * Gson maps the reply's three keys onto nullable fields; userHash is Any?, so it takes a string,
 * number, object or null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class PhoneAuthResponse2(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: Any? = null,

    @field:SerializedName("response")
    val response: ResponseForPhoneAuth2? = null
)
