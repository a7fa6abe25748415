/*
 * Contact-deletion outcome holding the contact id, a deleted flag and a message.
 */
package ir.jalveno.jalveno.presenter.data

data class ContactDeletedDataPresenter(val contactId: String, val isDeleted: Boolean, val message: String)
