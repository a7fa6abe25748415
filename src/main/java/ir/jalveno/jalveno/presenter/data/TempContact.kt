/*
 * Holds a name, image string and numeric id; it is not a data class, so equality is by reference.
 */
package ir.jalveno.jalveno.presenter.data

class TempContact (
    val name:String,
    val image:String,
    val id:Int
)
