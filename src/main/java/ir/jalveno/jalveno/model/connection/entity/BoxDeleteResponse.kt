/*
 * Gson model of a delete reply with two hash strings and an untyped response field, each of them
 * null when its key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class BoxDeleteResponse (
    @SerializedName("system_hash" ) val systemHash : String? = null,
    @SerializedName("user_hash"   ) val userHash   : String? = null,
    @SerializedName("response"    ) val response   : Any?    = null
)
