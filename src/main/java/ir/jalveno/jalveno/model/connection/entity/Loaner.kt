/*
 * Maps a loaner profile from JSON. Every property has a default, so Kotlin adds a no-arg
 * constructor for Gson, and any missing key stays null.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any? hold whatever Gson finds there: numbers come back as Double, objects as
 * LinkedTreeMap and arrays as ArrayList, so callers must check the runtime type before casting.
 */
data class Loaner(
    @SerializedName("national_code")
    val nationalCode: String? = null,
    @SerializedName("wallet")
    val wallet: Int? = null,
    @SerializedName("score_retrieved")
    val scoreRetrieved: Boolean? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("shaba")
    val shaba: String? = null,
    @SerializedName("role_name")
    val roleName: String? = null,
    @SerializedName("score")
    val score: Any? = null,
    @SerializedName("credit_card")
    val creditCard: String? = null,
    @SerializedName("scoreDescription")
    val scoreDescription: Any? = null,
    @SerializedName("score_five_stars")
    val scoreFiveStars: Any? = null,
    @SerializedName("scoreDescriptionFa")
    val scoreDescriptionFa: Any? = null,
    @SerializedName("nickname")
    val nickname: Any? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("riskGrade")
    val riskGrade: Any? = null,
    @SerializedName("email")
    val email: String? = null
)
