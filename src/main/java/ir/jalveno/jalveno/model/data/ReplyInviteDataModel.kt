/*
 * Holds a fixed massege text, an Int recyclePos and an isForAccept flag.
 */
package ir.jalveno.jalveno.model.data

class ReplyInviteDataModel(
    val massege: String,
    val recyclePos: Int,
    val isForAccept: Boolean
)
