/*
 * Has the same envelope shape as SendMessageResponse, but the "response" key decodes into
 * ResponseForSingleMessage, and absent keys leave properties null.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

data class SingleMessageResponse(

		@field:SerializedName("system_hash")
		val systemHash: String? = null,

		@field:SerializedName("user_hash")
		val userHash: String? = null,

		@field:SerializedName("response")
		val responseForSingleMessage: ResponseForSingleMessage? = null
)
