/*
 * Wallet-charge result; as a plain class it compares by reference, and its response may be null.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.connection.entity.ChargeWalletResponse

class ChargeWalletDataPresenter(
    val success: Boolean,
    val message : String,
    val chargeWalletResponse: ChargeWalletResponse?
) {
}
