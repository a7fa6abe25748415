/*
 * Bundles one message page with counts and paging; isMore is fixed.
 */
package ir.jalveno.jalveno.model.data

class GroupChatInfoDataModel(
    var chatList: List<Message>,
    var totalItemCount: Int,
    val isMore: Boolean,
    var currentPage: Int
)
