package ir.jalveno.jalveno.model.connection.entity.messagedata

import com.google.gson.annotations.SerializedName

/**
 * One page of a chat, newest first; isMore tells whether an older page exists.
 */
data class ResponseForMessages(
    @field:SerializedName("items")
    val items: List<MessageItem?>? = null,
    @field:SerializedName("total")
    val total: Int? = null,
    @field:SerializedName("is_more")
    val isMore: Boolean? = null,
    @field:SerializedName("current_page")
    val currentPage: Int? = null
)
