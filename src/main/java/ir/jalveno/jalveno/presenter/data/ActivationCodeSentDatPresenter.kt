/*
 * Holds a phone number, its activation code and whether it was accepted.
 */
package ir.jalveno.jalveno.presenter.data

class ActivationCodeSentDatPresenter(
    var phone: String?,
    var code: String?,
    var isAccepted: Boolean,
)
