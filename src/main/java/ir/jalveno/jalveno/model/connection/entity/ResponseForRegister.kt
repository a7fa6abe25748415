/*
 * Gson holder for a register reply: access_token, id and mobile, each null when its key is absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseForRegister {
    @SerializedName("access_token")
    @Expose
    var access_token: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
}
