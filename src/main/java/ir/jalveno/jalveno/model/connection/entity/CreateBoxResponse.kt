/*
 * Reply for a box creation, with two hash strings and a nested payload, all nullable and bound by
 * their SerializedName keys.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class CreateBoxResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response" )
    val response  : ResponseForCreateBox? = null
)
