/*
 * Pairs a creation success flag with an error message string, both read-only and compared by
 * value.
 */
package ir.jalveno.jalveno.model.data

data class ContactCreationDataModel(
    val contactCreated:Boolean,
    val errorMessage:String
)
