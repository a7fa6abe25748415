/*
 * Models a success reply: a nested ResponseForEditProfile carrying account fields such as email,
 * mobile, national_code and wallet, beside system_hash and user_hash strings. Gson fills every var
 * by reflection, and any key the JSON lacks stays null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileGoodResponse {
    @SerializedName("response")
    @Expose
    var response: ResponseForEditProfile? = null

    @SerializedName("system_hash")
    @Expose
    var system_hash: String? = null

    @SerializedName("user_hash")
    @Expose
    var user_hash: String? = null

    /**
     * This class is nested rather than inner, so Gson can build it without an outer
     * EditProfileGoodResponse instance.
     */
    class ResponseForEditProfile {
        /**
         * avatar, credit_card, nickname and shaba are Any?, so Gson stores whatever JSON type
         * arrives: a string, a number as Double, or a map.
         */
        @SerializedName("avatar")
        @Expose
        var avatar: Any? = null
        @SerializedName("created_at")
        @Expose
        var created_at: String? = null
        @SerializedName("credit_card")
        @Expose
        var credit_card: Any? = null
            /**
             * The private setter stops other code from assigning credit_card, while Gson still
             * writes the backing field directly while parsing.
             */
            private set
        @SerializedName("email")
        @Expose
        var email: String? = null
        @SerializedName("fullname")
        @Expose
        var fullname: String? = null
        @SerializedName("id")
        @Expose
        var id: Int? = null
        @SerializedName("mobile")
        @Expose
        var mobile: String? = null
        @SerializedName("national_code")
        @Expose
        var national_code: String? = null
        @SerializedName("nickname")
        @Expose
        var nickname: Any? = null
        @SerializedName("shaba")
        @Expose
        var shaba: Any? = null
        /**
         * wallet is Int, so a fractional or out-of-range JSON number here makes parsing fail.
         */
        @SerializedName("wallet")
        @Expose
        var wallet: Int? = null
    }
}
