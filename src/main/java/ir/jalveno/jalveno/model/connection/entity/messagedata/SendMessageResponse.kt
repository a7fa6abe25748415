/*
 * Wraps a send reply as two hash strings plus a payload, which Gson reads from the JSON key
 * "response" into responseForSendMessage.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(

	@field:SerializedName("system_hash")
	val systemHash: String? = null,

	@field:SerializedName("user_hash")
	val userHash: String? = null,

	@field:SerializedName("response")
	val responseForSendMessage: ResponseForSendMessage? = null
)
