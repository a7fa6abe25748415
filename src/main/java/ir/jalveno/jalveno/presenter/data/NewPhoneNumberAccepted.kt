/*
 * Pairs a phone number with a flag saying whether it was accepted.
 */
package ir.jalveno.jalveno.presenter.data

class NewPhoneNumberAccepted (
  val phoneNumber: String,
  val isAccepted: Boolean

)
