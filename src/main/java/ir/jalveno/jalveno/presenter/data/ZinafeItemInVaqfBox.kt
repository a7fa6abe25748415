/*
 * Pairs a string id and name with a hasWon flag; equality and copy() cover all three.
 */
package ir.jalveno.jalveno.presenter.data

data class ZinafeItemInVaqfBox(
    val id:String,
    val name:String,
    val hasWon:Boolean
)
