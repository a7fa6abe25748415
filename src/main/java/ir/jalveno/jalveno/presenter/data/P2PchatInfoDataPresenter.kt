/*
 * Holds one page of chat messages plus paging state, with the same fields as the group chat
 * variant.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.Message

class P2PchatInfoDataPresenter (
    val chatList: List<Message>,
    var totoalItemCount: Int,
    val isMore: Boolean,
    var currentPage: Int
)
