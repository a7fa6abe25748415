/*
 * Keeps a connection success flag separate from a creation flag, plus an error message.
 */
package ir.jalveno.jalveno.model.data

data class ContactMultipleCreationDataModel(
    val isSuccessConnection:Boolean,
    val contactCreated:Boolean,
    val errorMessage:String
)
