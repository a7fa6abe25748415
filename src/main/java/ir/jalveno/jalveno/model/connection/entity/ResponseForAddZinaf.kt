package ir.jalveno.jalveno.model.connection.entity

/**
 * Adding beneficiaries returns the vaqf box, as a donation does.
 */
typealias ResponseForAddZinaf = ResponseForDonate
