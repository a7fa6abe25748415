/*
 * Immutable value pairing an isOk flag with one required userToAnyAction string.
 */
package ir.jalveno.jalveno.presenter.data

data class AlertResultData(val isOk:Boolean, val userToAnyAction:String)
