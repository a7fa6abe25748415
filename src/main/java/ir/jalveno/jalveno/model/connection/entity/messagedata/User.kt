/*
 * Holds a user record that Gson reads from JSON, with one nullable property per key. Each
 * @SerializedName maps a snake_case key such as created_at onto its camelCase property, so
 * renaming a property keeps parsing intact but editing an annotation string breaks it.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor and absent keys
 * stay null. The Any? fields hold whatever Gson builds for Object, such as a Double for a number.
 */
data class User(
    @SerializedName("firstname")
    val firstname: Any? = null,
    @SerializedName("access")
    val access: Int? = null,
    @SerializedName("activation_code")
    val activationCode: Any? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("opts")
    val opts: Any? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("nickname")
    val nickname: Any? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("socials")
    val socials: Any? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("national_code")
    val nationalCode: String? = null,
    @SerializedName("wallet")
    val wallet: Int? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("verified")
    val verified: Int? = null,
    @SerializedName("active")
    val active: Int? = null,
    @SerializedName("avatar")
    val avatar: Any? = null,
    @SerializedName("created_by")
    val createdBy: Int? = null,
    @SerializedName("shaba")
    val shaba: String? = null,
    @SerializedName("lastname")
    val lastname: Any? = null,
    @SerializedName("credit_card")
    val creditCard: Any? = null,
    @SerializedName("phone")
    val phone: Any? = null,
    @SerializedName("updated_by")
    val updatedBy: Int? = null,
    @SerializedName("fullname")
    val fullname: String? = null,
    @SerializedName("username")
    val username: Any? = null,
    @SerializedName("status")
    val status: String? = null
)
