/*
 * Gson fills these mutable properties from JSON; the @Expose marks matter only if the Gson
 * instance excludes fields without that annotation, and user_hash accepts any JSON value.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneAuthReponse {
    @Expose
    @SerializedName("response")
    var response: MobileCodeResponse? = null

    @Expose
    @SerializedName("system_hash")
    var system_hash: String? = null

    @Expose
    @SerializedName("user_hash")
    var user_hash: Any? = null
}
