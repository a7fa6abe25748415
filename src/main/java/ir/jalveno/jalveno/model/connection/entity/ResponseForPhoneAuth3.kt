/*
 * Gson-filled mobile and code of a reply; a missing key leaves null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class ResponseForPhoneAuth3(

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("code")
    val code: String? = null
)
