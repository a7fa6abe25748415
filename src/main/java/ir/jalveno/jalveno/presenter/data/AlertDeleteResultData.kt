/*
 * Immutable value pairing an isOk flag with id and type strings, all required.
 */
package ir.jalveno.jalveno.presenter.data

data class AlertDeleteResultData(val isOk:Boolean,val id:String,val type: String)
