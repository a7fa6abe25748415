/*
 * Holds the login reply as mutable nullable properties that Gson sets by SerializedName key.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse {
    /**
     * Expose matters only when Gson is built to exclude fields without it.
     */
    @SerializedName("system_hash")
    @Expose
    var system_hash: String? = null

    @SerializedName("user_hash")
    @Expose
    var user_hash: String? = null

    @SerializedName("response")
    @Expose
    var response: ResponseForLogin? = null
}
