/*
 * Gson-mapped beneficiary entry whose hasWon property reads the snake_case has_won key, with all
 * fields defaulting to null.
 */
package ir.jalveno.jalveno.model.data

import com.google.gson.annotations.SerializedName

data class BeneficiariesItem(

	@SerializedName("id")
	val id: String? = null,

	@SerializedName("name")
	val name: String? = null,

	@SerializedName("has_won")
	val hasWon: Boolean? = null
)
