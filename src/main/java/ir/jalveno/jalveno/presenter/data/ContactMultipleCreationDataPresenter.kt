/*
 * Holds a connection outcome, a creation outcome and an error message, all read-only; data-class
 * equality compares all three.
 */
package ir.jalveno.jalveno.presenter.data

data class ContactMultipleCreationDataPresenter(
    val isSuccessConnection: Boolean,
    val contactCreated: Boolean,
    val errorMessage: String,
)
