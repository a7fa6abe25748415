/*
 * Gson maps system_hash, user_hash and response here, and user_hash, typed Any?, takes any JSON
 * value.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class RegisterVerify(
    @SerializedName("system_hash")
    val systemHash: String? = null,
    @SerializedName("user_hash")
    val userHash: Any? = null,
    @SerializedName("response")
    val response: ResponseForRegisterVerify? = null
)
