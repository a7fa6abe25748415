package ir.jalveno.jalveno.model.connection.entity.messagedata

/**
 * The sent message as the server stored it.
 */
typealias ResponseForSendMessage = MessageItem
