/*
 * Gson model that pairs the system and user hash strings with a ResponseForDetails payload; the
 * JSON key response maps to responseForDetails, and each field stays null when its key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class AuthDetailsResponse(
    @SerializedName("system_hash"  ) val systemHash     : String?               = null,
    @SerializedName("user_hash"    ) val userHash       : String?               = null,
    @SerializedName("response"     ) val responseForDetails       : ResponseForDetails?       = null

)
