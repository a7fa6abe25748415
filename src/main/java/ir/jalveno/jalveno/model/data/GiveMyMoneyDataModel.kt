/*
 * Bundles an invoice, success flag and message; compared by identity.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.Invoice

class GiveMyMoneyDataModel(val invoice: Invoice, val successs: Boolean, val message: String)
