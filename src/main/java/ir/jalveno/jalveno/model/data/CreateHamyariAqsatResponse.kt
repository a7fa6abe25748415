/*
 * Gson maps a JSON object's system_hash, user_hash and response keys onto these fields, and any
 * absent key stays null.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

data class CreateHamyariAqsatResponse(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: ResponseForCreateAqsat? = null
)
