/*
 * Gson model of a reply holding two hash strings and a nested ResponseForAddZinaf; systemHash is
 * typed Any?, so any JSON value under that key is accepted.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class AddZinafResponse(

    @SerializedName("system_hash"  ) val systemHash  : Any?               = null,
    @SerializedName("user_hash"    ) val userHash    : String?            = null,
    @SerializedName("response"     ) val response    : ResponseForAddZinaf?    = null

)
