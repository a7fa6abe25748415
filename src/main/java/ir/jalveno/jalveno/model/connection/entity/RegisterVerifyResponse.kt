/*
 * Gson fills system_hash, user_hash and response, with response parsed into ResponseForRegVerify
 * and user_hash accepting any JSON value.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class RegisterVerifyResponse(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: Any? = null,

    @field:SerializedName("response")
    val response: ResponseForRegVerify? = null
)
