/*
 * Wraps an optional Invoice together with a success flag and a message.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.connection.entity.Invoice

class GiveMyMoneyDataPresenter(
        val invoice: Invoice?,
        val successs: Boolean,
        val message: String
)
