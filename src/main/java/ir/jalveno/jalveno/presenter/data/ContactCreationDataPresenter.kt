/*
 * Contact-creation outcome: a created flag plus a non-null error message string.
 */
package ir.jalveno.jalveno.presenter.data

data class ContactCreationDataPresenter(val contactCreated: Boolean, val errorMessage: String)
