/*
 * Models an error reply: a nested error and message beside system_hash and user_hash, all mutable
 * and null until Gson fills them.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileBadResponse {
    @SerializedName("response")
    @Expose
    var response: Response? = null
    @SerializedName("system_hash")
    @Expose
    var system_hash: String? = null
    @SerializedName("user_hash")
    @Expose
    var user_hash: String? = null

    class Response {
        @SerializedName("error")
        @Expose
        var error: String? = null
        @SerializedName("message")
        @Expose
        var message: String? = null
    }


}
