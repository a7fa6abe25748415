package ir.jalveno.jalveno.model.connection.entity

/**
 * The user who sent an invitation, in the shape users/get returns.
 */
typealias Invitor = ResponseForSingleUser
