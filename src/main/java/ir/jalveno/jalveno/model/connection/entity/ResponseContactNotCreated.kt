package ir.jalveno.jalveno.model.connection.entity

/**
 * A refused contact comes back as the usual error payload, {error, message}.
 */
typealias ResponseContactNotCreated = ResponseForDeleteContact
