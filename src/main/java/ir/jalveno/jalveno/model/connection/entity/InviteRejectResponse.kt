package ir.jalveno.jalveno.model.connection.entity

/**
 * Rejecting goes to the same invite-reply endpoint as accepting, and the reply has the same shape.
 */
typealias InviteRejectResponse = InviteAcceptResponse
