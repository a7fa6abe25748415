package ir.jalveno.jalveno.model.connection.entity

/**
 * The invoices of a donation reply are ordinary invoices.
 */
typealias InvoicesItemForDonate = Invoice
