/*
 * Holds a mutable name, a number kept as text, and an integer image.
 */
package ir.jalveno.jalveno.model.data

data class KandidatePerson(var name: String, var number: String, var image: Int)
