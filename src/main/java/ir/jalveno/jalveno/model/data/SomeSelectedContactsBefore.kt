/*
 * Data class wrapping a list of TempContact entries in a read-only property.
 */
package ir.jalveno.jalveno.model.data

data class SomeSelectedContactsBefore(
    val somContacts: ArrayList<TempContact>
)
