/*
 * Gson turns the "response" JSON array into a read-only list of BoxResponseItem, with both hash
 * strings beside it; missing keys give null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class OwnedBoxesList(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: List<BoxResponseItem>? = null
)
