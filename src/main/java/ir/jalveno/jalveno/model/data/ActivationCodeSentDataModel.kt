/*
 * Mutable holder pairing a phone and code with an acceptance flag and login token.
 */
package ir.jalveno.jalveno.model.data

class ActivationCodeSentDataModel(
    var phone: String?,
    var code: String?,
    var isAccepted: Boolean,
    var loginToken: String?,
)
