/*
 * Gson fills the single status property from the JSON status key.
 */
package ir.jalveno.jalveno.model.connection.entity

import com.google.gson.annotations.SerializedName

data class PicWinnerResponse(

	@field:SerializedName("status")
	val status: String? = null
)
