/*
 * Immutable Gson-mapped user profile with credit-score details; every field is nullable and
 * defaults to null, so absent JSON keys stay null.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

data class AuthDetailsDataModel(

	val nationalCode: Any? = null,

	val creditCard: Any? = null,

	val wallet: String? = null,

	val nickname: Any? = null,

	val mobile: Any? = null,

	val createdAt: String? = null,

	@SerializedName("id")
	val id: Int? = null,

	val fullname: String? = null,

	val avatar: String? = null,

	val email: String? = null,

	val shaba: Any? = null,

	val error: String? = null,

	val score_retrieved: Boolean? = null,

	val score: Int? = null,

	val riskGrade: String? = null,

	val scoreDescription: String? = null,

	val scoreDescriptionFa: String? = null,
	val score_five_stars: Int? = null,


)
