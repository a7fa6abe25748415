package ir.jalveno.jalveno.model.converter

/**
 * The message of a server error reply, such as {"response":{"message":"..."}}. Several messages
 * are given one per line.
 */
class StringToError {

    fun error(json: String): String {
        return StringToListOfError().Error(json).joinToString("\n")
    }
}
