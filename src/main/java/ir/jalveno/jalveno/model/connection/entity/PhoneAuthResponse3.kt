/*
 * Gson binds system_hash, user_hash and response to these nullable properties, and a key absent
 * from the JSON stays null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * user_hash is typed Any?, so Gson keeps whatever JSON value arrives there as a generic object.
 */
data class PhoneAuthResponse3(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: Any? = null,

    @field:SerializedName("response")
    val response: ResponseForPhoneAuth3? = null
)
