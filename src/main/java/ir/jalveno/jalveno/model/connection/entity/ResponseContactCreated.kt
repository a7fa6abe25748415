package ir.jalveno.jalveno.model.connection.entity

/**
 * contacts/create and contacts/edit return the contact, as contacts/get does.
 */
typealias ResponseContactCreated = CsResponse
