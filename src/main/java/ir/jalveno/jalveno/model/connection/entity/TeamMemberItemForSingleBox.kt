package ir.jalveno.jalveno.model.connection.entity

/**
 * A team member of a single box has the same shape as a last winner.
 */
typealias TeamMemberItemForSingleBox = LastWinnersItem
