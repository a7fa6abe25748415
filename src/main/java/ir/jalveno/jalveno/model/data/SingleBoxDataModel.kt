/*
 * Data class holding one Box in a read-only property, with generated equality and copy.
 */
package ir.jalveno.jalveno.model.data

data class SingleBoxDataModel(
    val box: Box
)
