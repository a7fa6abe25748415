/*
 * Gson holder for a login reply: access_token plus the user's id, fullname, avatar, mobile and
 * shaba, each null when absent.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseForLogin {
    @SerializedName("access_token")
    @Expose
    var access_token: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("fullname")
    @Expose
    var fullname: String? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("shaba")
    @Expose
    var shaba: String? = null
}
