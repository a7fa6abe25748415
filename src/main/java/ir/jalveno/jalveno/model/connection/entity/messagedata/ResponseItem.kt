/*
 * Holds one item of a decoded JSON response, where Gson maps each snake_case key onto its
 * camelCase property through field-level SerializedName annotations.
 */
package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key absent from the JSON leaves its
 * property null.
 */
data class ResponseItem(

		@field:SerializedName("team_category_title")
	val teamCategoryTitle: String? = null,

		@field:SerializedName("name")
	val name: String? = null,

		@field:SerializedName("last_message")
	val lastMessage: LastMessage? = null,

		@field:SerializedName("id")
	val id: String? = null,

		@field:SerializedName("avatar")
	val avatar: String? = null,

		@field:SerializedName("type")
	val type: Int? = null,

		@field:SerializedName("team_type_name")
	val teamTypeName: String? = null,

		@field:SerializedName("chat_id")
	val chatId: Int? = null
)
