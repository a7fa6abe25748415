package ir.jalveno.jalveno.model.data

/**
 * A created Hamyari Vam box comes back in the same shape as a created Hamyari Aqsat box.
 */
typealias ResponseForHmayariVam = ResponseForCreateAqsat
