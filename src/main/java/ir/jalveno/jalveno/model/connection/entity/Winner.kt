package ir.jalveno.jalveno.model.connection.entity

/**
 * The winner of a vaqf lottery is one of the box's beneficiaries.
 */
typealias Winner = BeneficiariesItem
