/*
 * Maps a JSON object with "mobile" and "fullname" keys through Gson; each field stays null when
 * absent.
 */
package ir.jalveno.jalveno.presenter.data

import com.google.gson.annotations.SerializedName

data class MulticontactDataGson(
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("fullname") val fullname: String? = null
)
