/*
 * Pairs an edit success flag with an error message, and its equality and copy are value-based.
 */
package ir.jalveno.jalveno.model.data

data class ContactEditationDataModel (
    val contactEdited:Boolean,
    val errorMessage:String
)
