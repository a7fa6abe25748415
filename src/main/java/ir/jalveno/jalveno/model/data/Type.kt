/*
 * Pairs an id with a name; data class equality and hashing use both.
 */
package ir.jalveno.jalveno.model.data

data class Type(
    val id: String,
    val name: String
)
