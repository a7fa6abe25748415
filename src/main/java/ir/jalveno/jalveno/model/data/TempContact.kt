/*
 * Contact with fixed name, image and contactId, plus mutable flags that all start false except
 * isJalvenoMember.
 */
package ir.jalveno.jalveno.model.data

class TempContact(val name: String, val image: String, val contactId: Int) {
    var showStars: Boolean = false
    var hideRequestButton: Boolean = false
    var score_requested = false
    var score_request_approved = false
    var invitedNow = false
    var isJalvenoMember: Boolean = true
    /**
     * This value and payedForVaqf are kept as strings that default to "0".
     */
    var userId: String = "0"
    var number: String = ""
    var payedForVaqf: String = "0"
}
