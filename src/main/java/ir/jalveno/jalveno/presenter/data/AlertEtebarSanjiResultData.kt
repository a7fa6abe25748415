/*
 * Immutable value bundling an isOk flag with user id, hash, national code and phone strings.
 */
package ir.jalveno.jalveno.presenter.data

data class AlertEtebarSanjiResultData(val isOk:Boolean, val userId:String, val userHash:String, val nationalCode:String, val phoneNumber:String)
