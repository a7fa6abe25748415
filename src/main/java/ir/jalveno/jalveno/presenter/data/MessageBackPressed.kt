/*
 * Signals a back press; backPressed is false when the caller omits it.
 */
package ir.jalveno.jalveno.presenter.data

data class MessageBackPressed(
    val backPressed: Boolean = false

)
