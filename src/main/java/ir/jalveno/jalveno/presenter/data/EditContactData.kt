/*
 * Contact fields that all default to null; id and fullName accept any type.
 */
package ir.jalveno.jalveno.presenter.data

data class EditContactData(val id: Any? = null, val fullName: Any? = null, val imgPath: String? = null)
