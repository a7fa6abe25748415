/*
 * Keeps the app's session and settings values as strings in the default SharedPreferences. Almost
 * every helper goes through save and read with a fixed key, and objects such as profile and device
 * details are turned into JSON with Gson before saving. A missing key reads back as the text
 * "null" (DEF_VALUE) rather than Kotlin null, and deleteValue writes that same text instead of
 * removing the key. save and read get their context from MyApplication, while saveList and
 * readList take one as an argument.
 */
package ir.jalveno.jalveno.model

import android.content.Context
import android.util.Log

import androidx.preference.PreferenceManager

import com.google.gson.Gson

import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.entity.AuthDetailsResponse
import ir.jalveno.jalveno.model.connection.entity.RegisterGoodResponse
import ir.jalveno.jalveno.model.data.ChatIsRunning
import ir.jalveno.jalveno.model.data.DeviceInformation

object Saver {
    /**
     * TRUE and FALSE are the stored forms of booleans, written by setMessageStatus and compared
     * against by getMessageStatus.
     */
    val TRUE = "true"
    val FALSE = "false"
    const val KEY_TOKEN_GOOGLE_LOGIN = "id_token"
    const val KEY_TOKEN_LOGIN = "token"
    const val KEY_GMAIL = "myGmail"
    const val KEY_FULL_GOOGLE_NAME = "myNameInGoogle"
    const val KEY_PHONE = "phoneNumber"
    const val KEY_ID = "myID"
    const val KEY_DEFAULT_PROFILE_INFO = "myDefaultPro"
    const val KEY_LAST_DEVICE_INFO = "lastDeviceInfo"
    const val SHABA_KEY = "shabaKey"
    const val MESSAGE_RUNNING_STATUS_KEY = "messagestatusKey"
    const val MESSAGE_CHAT_ID_KEY = "messageChatIdKey"
    const val LAST_MESSAGE_NOTIF_KEY = "lastMessageNotifKey"
    const val LAST_MESSAGE_SENDERID_KEY = "lastMessageSenderKey"
    /**
     * The four-letter text returned for absent keys; callers can tell an unset value by comparing
     * against this constant.
     */
    const val DEF_VALUE = "null"
    fun save(
        key: String,
        value: String
    ) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext())
        val editor = sharedPref.edit()
        editor.putString(key, value)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the new value.
        editor.apply()
    }


    fun read(
        key: String
    ): String? {
        // Starting from DEF_VALUE means a thrown exception also returns the "null" text.
        var data: String? = DEF_VALUE
        try {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext())
            data = sharedPref.getString(key, DEF_VALUE)
        } catch (_: Exception) {
        }
        return data
    }

    fun saveLastMessageNotifId(toString:String){
        ir.jalveno.jalveno.model.Saver.save(LAST_MESSAGE_NOTIF_KEY, toString)
    }
    fun getLastMessageNotifId():String?{
        return ir.jalveno.jalveno.model.Saver.read(LAST_MESSAGE_NOTIF_KEY)
    }

    fun setLastChatId(chatId:String){
        ir.jalveno.jalveno.model.Saver.save(MESSAGE_CHAT_ID_KEY, chatId)
    }
    /**
     * Writes two keys in turn; getMessageStatus reads both back into one ChatIsRunning.
     */
    fun setMessageStatus(groupMessageActivityIsRunning:Boolean, chatId:String){
        ir.jalveno.jalveno.model.Saver.save(MESSAGE_RUNNING_STATUS_KEY, if (groupMessageActivityIsRunning)  TRUE else  FALSE)
        ir.jalveno.jalveno.model.Saver.save(MESSAGE_CHAT_ID_KEY, chatId)
    }
    fun saveLastMessageSenderId(toString:String){
        ir.jalveno.jalveno.model.Saver.save(LAST_MESSAGE_SENDERID_KEY, toString)
    }


    fun getLastChatId():String{
        // toString turns a Kotlin null into "null", so this always returns a String, and an unset
        // chat id comes back as "null".
        return ir.jalveno.jalveno.model.Saver.read(MESSAGE_CHAT_ID_KEY).toString()
    }

    fun getMessageStatus():ChatIsRunning{
        ir.jalveno.jalveno.model.Saver.read(MESSAGE_RUNNING_STATUS_KEY)
        // The running flag is true only when the stored text is exactly "true"; an unset key reads
        // "null" and gives false.
        return ChatIsRunning(ir.jalveno.jalveno.model.Saver.read(MESSAGE_RUNNING_STATUS_KEY) == ir.jalveno.jalveno.model.Saver.TRUE, ir.jalveno.jalveno.model.Saver.read(
            MESSAGE_CHAT_ID_KEY).toString())
    }
    fun getLastMessageSenderid():String?{
        return ir.jalveno.jalveno.model.Saver.read(LAST_MESSAGE_SENDERID_KEY)
    }



    /**
     * The whole response is stored as one JSON string under a single key, and
     * getDefaultProfileInfo parses it back.
     */
    fun saveDefaultProfileInfo(res: AuthDetailsResponse) {
        val gson = Gson()
        val json = gson.toJson(res)
        ir.jalveno.jalveno.model.Saver.save(
            KEY_DEFAULT_PROFILE_INFO,
            json
        )
    }

    // Nothing is stored for this response type.
    fun saveDefaultProfileInfo(res: RegisterGoodResponse) {
    }

    fun saveShaba(shaba:String){
        save(
           SHABA_KEY,
            shaba
        )
    }
    fun readShaba():String?{
        return read(
           SHABA_KEY
        )
    }

    fun getDefaultProfileInfo(): AuthDetailsResponse? {
            val gson = Gson()
            val json = read(
                KEY_DEFAULT_PROFILE_INFO
            )
      // Stored text that cannot be parsed throws; the exception is logged and null is returned.
      return try {
          val profileInformation =
              gson.fromJson(json, AuthDetailsResponse::class.java)

          profileInformation

      }catch (e:Exception){

          Log.e("getDefaultProfileInfo",e.toString())
          val pr:AuthDetailsResponse?=null
          pr
      }

    }


    fun saveID(id: String) {
        save(KEY_ID, id)
    }

    /**
     * No value is cached; every access reads preferences again.
     */
    val myId: String?
        get() = read(KEY_ID)

    // Nothing is stored.
    fun saveGoogleToken(token: String) {
    }

    fun getGoogleToken(): String? {
        return read(KEY_TOKEN_GOOGLE_LOGIN)
    }

    fun saveToken(myToken: String) {
        save(KEY_TOKEN_LOGIN, myToken)
    }

    fun getToken(context: Context): String? {
        val data = ir.jalveno.jalveno.model.Saver.read(
            KEY_TOKEN_LOGIN
        )
        return data
    }

    fun deleteValue(key: String) {
        // The key stays present, but its value now matches what an absent key returns.
        save(key, DEF_VALUE)
    }

    val phone: String?
        get() = read(KEY_PHONE)

    // Nothing is stored.
    fun saveGmail(gmail: String) {
    }

    val email: String?
        get() = read(KEY_GMAIL)

    // Nothing is stored.
    fun saveFullGoogleName(fullName: String) {
    }

    fun getFullGoogleName(context: Context): String? {
        return ir.jalveno.jalveno.model.Saver.read(
            KEY_FULL_GOOGLE_NAME
        )
    }

    /**
     * Values are stored as a set, so duplicates collapse and order is lost: ["a", "b", "a"] reads
     * back as two entries in no set order.
     */
    fun saveList(
        context: Context,
        key: String,
        values: List<String>
    ) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        val set: MutableSet<String> = HashSet()
        set.addAll(values)
        editor.putStringSet(key, set)
        editor.apply()
    }

    fun readList(
        context: Context,
        key: String
    ): List<String>? {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val set = sharedPref.getStringSet(key, null)
        val arrayList = ArrayList<String>()
        // Null means nothing was saved under the key, which callers can tell apart from an empty
        // list.
        return if (set != null) {
            arrayList.addAll(set)
            arrayList
        } else {
            null
        }
    }

    fun saveDeviceInfo(deviceInformation: DeviceInformation) {
        val gson = Gson()
        val json = gson.toJson(deviceInformation)
        ir.jalveno.jalveno.model.Saver.save(
            KEY_LAST_DEVICE_INFO,
            json
        )
    }

    fun getLastDeviceInfo():DeviceInformation{
        val gson = Gson()
        val json = read(
            KEY_LAST_DEVICE_INFO
        )
      // The non-null return type means callers always get an object; on any exception during
      // parsing, the fallback with nine empty strings is returned.
      return try {
          val deviceInformation: DeviceInformation = gson.fromJson(json, DeviceInformation::class.java)

          deviceInformation

      }catch (e:Exception){

          Log.e("getDefaultProfileInfo",e.toString())
          val deviceInformation = DeviceInformation("", "", "", "", "", "", "", "", "")
          deviceInformation
      }

    }
}
