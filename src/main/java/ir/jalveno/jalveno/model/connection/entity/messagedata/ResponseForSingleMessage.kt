package ir.jalveno.jalveno.model.connection.entity.messagedata

/**
 * messages/solo returns one message in the shape of a list item.
 */
typealias ResponseForSingleMessage = MessageItem
