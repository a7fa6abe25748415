/*
 * Carries a message, a recyclePos index and an accept flag for an invite reply.
 */
package ir.jalveno.jalveno.presenter.data

data class ReplyInviteDataPresenter(
    val massege: String,
    val recyclePos: Int ,
    val isForAccept: Boolean
)
