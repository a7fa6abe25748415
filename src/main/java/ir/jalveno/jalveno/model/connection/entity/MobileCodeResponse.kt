package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * mobile is missing when the number is already taken.
 */
class MobileCodeResponse {
    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null
}
