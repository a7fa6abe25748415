/*
 * Wraps a list of MyContacts entries in a single value object.
 */
package ir.jalveno.jalveno.presenter.data

data class CreateMultipleContactData(val contacts : List<MyContacts>) {
}
