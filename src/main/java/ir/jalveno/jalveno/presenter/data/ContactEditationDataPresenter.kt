/*
 * Contact-edit outcome: an edited flag plus a non-null error message string.
 */
package ir.jalveno.jalveno.presenter.data

data class ContactEditationDataPresenter(val contactEdited: Boolean, val errorMessage: String)
