package ir.jalveno.jalveno.model.connection.entity

/**
 * The server's error payload, {error, message}, is the one ResponseForDeleteContact describes.
 */
typealias ResponseForError = ResponseForDeleteContact
