/*
 * Holds a name, an id and a won flag; every field is nullable and defaults to null.
 */
package ir.jalveno.jalveno.model.connection.entity

data class BeneficiariesItem (
    val name:String? =null,
    val id:Int? =null,
    val hasWon:Boolean? =null


)
