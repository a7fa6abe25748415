/*
 * Signals a profile back press; backPressed is false when the caller omits it.
 */
package ir.jalveno.jalveno.presenter.data

data class ProfileBackPressed(
    val backPressed: Boolean = false

)
