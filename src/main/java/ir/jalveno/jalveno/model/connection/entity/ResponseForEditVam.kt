package ir.jalveno.jalveno.model.connection.entity

/**
 * teams/loan-edit returns the box with loan_updated, as teams/loan-accept does.
 */
typealias ResponseForEditVam = ResponseForLoanAccept
