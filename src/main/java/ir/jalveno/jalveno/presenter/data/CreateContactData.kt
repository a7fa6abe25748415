/*
 * Carries one contact; every field defaults to null, and name and phone accept any type.
 */
package ir.jalveno.jalveno.presenter.data

data class CreateContactData (
    val fullName : Any? = null,
    val phone : Any? = null,
    val imgPath : String? = null
        ) {

}
