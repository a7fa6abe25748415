/*
 * Wraps one backPressed flag, which is false when the object is constructed without arguments.
 */
package ir.jalveno.jalveno.presenter.data

data class ContactsBackPressed(
    val backPressed: Boolean = false
)
