/*
 * Immutable contact record holding a name, an image string, a numeric id and an acceptance status.
 */
package ir.jalveno.jalveno.model.data

data class BoxContacts(
    val name:String,
    val image:String,
    val id:Int,
    val acceptionStatus: AcceptionStatus
){
}
