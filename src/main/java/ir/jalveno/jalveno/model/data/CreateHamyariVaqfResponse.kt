/*
 * Gson-mapped reply whose payload is the shared Response entity, and missing keys leave their
 * fields null.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName
import ir.jalveno.jalveno.model.connection.entity.Response

data class CreateHamyariVaqfResponse(

    @field:SerializedName("system_hash")
    val systemHash: Any? = null,

    @field:SerializedName("user_hash")
    val userHash: String? = null,

    @field:SerializedName("response")
    val response: Response? = null
)
