/*
 * Gson maps the JSON keys "1", "2" and "3" onto three nullable Int fields, and a missing key
 * leaves its field null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class MethodsStats(

    @field:SerializedName("1")
    val jsonMember1: Int? = null,

    @field:SerializedName("2")
    val jsonMember2: Int? = null,

    @field:SerializedName("3")
    val jsonMember3: Int? = null
)
