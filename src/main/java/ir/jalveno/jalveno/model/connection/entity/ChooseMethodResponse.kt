/*
 * Gson maps the system_hash, user_hash and response JSON keys onto nullable properties, and leaves
 * null whatever the reply omits.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ChooseMethodResponse (
    @SerializedName("system_hash")
    val systemHash : String? = null,
    @SerializedName("user_hash")
    val userHash : String? = null,
    @SerializedName("response")
    val response: ResponseForChooseMehdod? = null
)
