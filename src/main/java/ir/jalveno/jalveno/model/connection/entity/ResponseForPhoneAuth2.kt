package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * mode is "login" for a known number and "register" for a new one; code is the activation code
 * sent to mobile.
 */
data class ResponseForPhoneAuth2(

    @field:SerializedName("mode")
    val mode: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("code")
    val code: String? = null
)
