/*
 * Gson maps an id and title here, and either stays null if missing.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class Team(
        @SerializedName("id") val id : Int? = null,
        @SerializedName("title") val title : String? = null
)
