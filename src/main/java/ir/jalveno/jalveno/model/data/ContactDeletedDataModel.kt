/*
 * Holds a contact id together with a deletion flag and a message, compared by value.
 */
package ir.jalveno.jalveno.model.data

data class ContactDeletedDataModel(
    val contactId:String,
    val isDeleted:Boolean,
    val message:String
)
