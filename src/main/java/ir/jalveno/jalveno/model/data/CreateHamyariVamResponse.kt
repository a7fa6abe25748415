/*
 * Gson-mapped reply with system_hash and user_hash strings plus a ResponseForHmayariVam payload,
 * each null when its key is missing.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

data class CreateHamyariVamResponse(

    @field:SerializedName("system_hash")
    val systemHash: String? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: ResponseForHmayariVam? = null
)
