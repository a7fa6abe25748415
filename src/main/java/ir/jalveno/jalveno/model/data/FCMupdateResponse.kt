/*
 * Gson-mapped reply with two hash strings and a nested Response; each field is nullable, and
 * SerializedName sets its JSON key.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName
import ir.jalveno.jalveno.model.connection.entity.Response

data class FCMupdateResponse(
        @SerializedName("system_hash")
        val systemHash: String? = null,
        @SerializedName("user_hash")
        val userHash: String? = null,
        @SerializedName("response")
        val response: Response? = null
)
