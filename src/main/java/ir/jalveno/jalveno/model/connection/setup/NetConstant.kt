/*
 * Holds the server base addresses, relative endpoint paths, path-placeholder and form-field names,
 * and notification identifiers from which the networking layer builds its requests. The paths are
 * relative, so Retrofit resolves them against whatever base URL the client was built with. Braced
 * segments such as {id} are placeholders that path parameters fill at call time. Some entries are
 * composed from shorter prefixes at compile time, and getAvatarImageUrl is the one function,
 * joining the avatar base address to a file name.
 */
package ir.jalveno.jalveno.model.connection.setup

import kotlin.jvm.JvmStatic

object NetConstant {

    /**
     * Both base URLs end with a slash, which Retrofit requires of a base URL. The relative paths
     * below start without one, so they are appended after the api segment instead of replacing the
     * whole path.
     */
    const val BASE_URL3 = "http://dev.example/api/"
   const val BASE_URL = "https://core.example/api/"

    const val SYSTEMDATA_PATH = "core/system-data"
    const val LOGOUT_PATH = "auth/logout"
    const val LOGIN_PATH = "auth/login"
    const val REGISTER_PATH = "auth/register"
    const val MOBILE_VERIFY_PATH = "auth/mobile-verify"
    const val DETAILS_PATH = "auth/details"
    const val LOGIN_WITH_GOOGLE_PATH = "auth/social/google"
    const val MESSAGES_PATH = "messages/list"
    const val SINGLE_MESSAGES_PATH = "messages/solo/{message_id}"
    const val SEND_MESSAGES_PATH = "messages/send"
    const val EDIT_PROFILE_PATH = "users/edit/{id}"
    const val USERS_SINGLE_PATH = "users/get/{id}"
    const val CONTACT_LIST_PATH = "contacts/list"
    const val CONTACT_SINGLE_PATH = "contacts/get/{id}"
    const val CREATE_CONTACT_PATH = "contacts/create"
    const val CONTACT_DELETE_PATH = "contacts/delete/{id}"
    const val EDIT_CONTACT_PATH = "contacts/edit/{id}"
    const val CONTACT_INVITE_PATH = "contacts/invite"
    const val SCORE_REQUEST_PATH = "score/request"
    const val SCORE_VERIFY_PATH = "score/verify"
    const val NOTIFICATIONS_PATH = "notifications/list"
    const val CONTACT_MULTIPLE_CREATE = "contacts/create-multiple"
    const val NOTIFICATIONS_DELETE_ALL_PATH = "notifications/seen-all"
    const val DELETE_MEMBER_OF_UNSTARTED_TEAM_PATH = " teams/members/delete/{team_id}/{user_id}"
    const val TEAM_DELETE_PATH = "teams/delete/{id}"
    const val TEAM_EDIT_PATH = "teams/edit/{id}"
    const val TEAM_CREATE_PATH = "teams/create"
    const val TEAM_SINGLE_PATH = "teams/get/{id}"
    const val START_TEAM_PATH = "team_cycle/start/{id}"
    const val WALLETE_DEPOSIT_PATH = "wallet/deposit"
    const val WALLETE_TRANSFER_PATH = "wallet/transfer"
    const val WALLETE_GIVE_MONEY_PATH = "wallet/withdraw-request"
    const val TEAM_ACCEPT_LOAN_PATH = "teams/loan-accept/{id}"
    const val VAM_EDIT_SUBMIT = "teams/loan-edit/{id}"
    const val VOTE_MEMBER_PATH = "team_cycle/vote-choose"
    const val PICK_WINNER_PATH = "team_cycle/pick"
    const val TEAM_CYCLE_CHOOSE_METHOD_PATH = "team_cycle/method-choose"
    const val FCM_TOKEN_USER_PATH = "users/device/fcm-key-save"
    const val REQUEST_SCORE = "contacts/request-score/{contact_id}"
    const val REQUEST_SCORE_REPLAY = "contacts/score-request-reply"

    /**
     * Prefixes ending in a slash are joined to suffixes with string templates. The lines below
     * show this with TEAMS_URL.
     */
    const val TEAMS_URL = "teams/"
    const val TEAMS_CYCLE_URL = "team_cycle/"
    const val URL_INVITE_TO_BOX = "teams/members/invite"
    const val URL_INVITE_TO_BOX_REPLY = "teams/members/invite-reply"

    const val ADD_ZINAF_PAHT = "donation/beneficiaries-add/{id}"
    const val DELETE_ZINAF_PAHT = "donation/beneficiaries-delete/{id}"
    const val LOTTERY_ZINAF_PAHT = "donation/lottery/{id}"
    const val DONATION_PAHT = "donation/donate/{id}"
    const val TAKE_DONATION_PAHT = "donation/withdrawal/{id}"

    /**
     * This is resolved at compile time: TEAMS_URL followed by list gives teams/list. The result is
     * still a const, so it can be used as an annotation argument.
     */
    const val URL_BOX_LIST = "${TEAMS_URL}list"
    const val URL_BOX_LIST_TO_ADD =   "${TEAMS_URL}owned-list"


    const val DELETE_NOTIF_ONE = "notifications/seen/{notification_id}"
    const val SAVE_USER_DEVICE = "users/device/save"

    // api name
    const val SOCIAL_URL = "social/"
    const val WALLET_URL = "wallet/"
    const val USER = "users/"
    const val MEMBERS = "members/"
    const val NOTIFICATIONS = "notifications/"
    const val CONTACTS = "contacts/"
    /**
     * These suffixes carry no donation/ prefix. DONATION followed by ADDZINAF gives the same
     * string as ADD_ZINAF_PAHT, donation/beneficiaries-add/{id}.
     */
    const val ADDZINAF = "beneficiaries-add/{id}"
    const val DELETEZINAF = "beneficiaries-delete/{id}"
    const val LOTTERY = "lottery/{id}"
    const val DONATE = "donate/{id}"
    const val WITHDRAWAL = "withdrawal/{id}"
    /**
     * The two placeholders are filled by name, not by position, so the path parameters can appear
     * in any order in the method signature.
     */
    const val DELETE = "delete/{team_id}/{user_id}"
    const val REGISTER = "register"

     const val URL_BASE_PARENT = "parent"
     const val URL_BASE_STORE = "store/"
     const val URL_BASE_PRODUCT = "product/"
     const val URL_BASE_OPTIONS = "options/"
     const val URL_BASE_SELL = "sell/{productId}/"
     const val URL_BASE_SUB_OPTIONS = "product/options/parent"
     /**
      * The PARAM_ names below match the braced names in these paths. A path parameter named with
      * PARAM_STORE_ID fills {storeId} in URL_STORE_BY_ID.
      */
     const val URL_STORE_BY_ID = "store/{storeId}/"
     const val URL_PRODUCT_BY_ID = "product/{productId}/"
     const val URL_SUB_OPTIONS_BY_ID = "product/options/{headOptionId}/"
     const val PARAM_STORE_ID = "storeId"
     const val PARAM_HEAD_OPTION_ID = "headOptionId"
     const val PARAM_PRODUCT_ID = "productId"


    const val DONATION = "donation/"
    const val AUTH_URL = "auth/"
    const val VERIFY = "verify"
    const val LOGIN = "login"
    const val MESSAGES = "messages/"
    const val DETAILS = "details"
    /**
     * The trailing slash lets getAvatarImageUrl append a file name with no separator of its own.
     */
    const val IMAGE_BASE_URL = "http://images.example/uploads/users/avatars/"
    const val MOBILE_VERIFY = "mobile-verify"
    const val SEEN = "seen/"
    const val REQUEST = "request"
    const val SCORE_URL = "score/"
    const val REGISTER_VERIFY = "auth/register/verify"

    // notification
    const val NOTIFICATION_NAME = "123456789"
    const val NOTIFICATION_CHANELL_NAME = "jalveno.notif"
    /**
     * The two ids differ, so notifications posted under each id can be shown side by side. A
     * second post under the same id replaces the first one.
     */
    const val MESSAGE_GROUP_NOTIF_ID = 1
    const val MESSAGE_NOTIF_ID = 0

    /**
     * Field names for the values sent with a request, kept here so the callers and the server
     * spellings stay in one place.
     */
    const val PARAM_MOBILE = "mobile"
    const val PARAM_EMAIL = "email"
    const val PARAM_NATIONAL_CODE = "national_code"
    const val PARAM_FULL_NAME = "fullname"
    const val PARAM_PASSWORD = "password"

    @JvmStatic
    fun getAvatarImageUrl(imageName: String?): String {
        return NetConstant.IMAGE_BASE_URL + imageName

    }

    const val PARAM_AVATAR = "avatars/"
    /**
     * This is built from MESSAGES and gives messages/get/{type}/{chat_id}. One const can reference
     * another const of the same object wherever that one is declared.
     */
    const val INSIDE_CHAT_MESSAGES_PATH = "${MESSAGES}get/{type}/{chat_id}"

}
