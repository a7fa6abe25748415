/*
 * Holds chat Messages with paging counters; as a plain class, equality is by identity.
 */
package ir.jalveno.jalveno.model.data

class P2PchatInfoDataModel (
    var chatList: List<Message>,
    var totalItemCount: Int,
    val isMore: Boolean,
    var currentPage: Int
)
