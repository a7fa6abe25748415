/*
 * Pairs a success flag with the userToAnyAction string for one request.
 */
package ir.jalveno.jalveno.presenter.data

data class EtebarSanjiRequestResultData(val isOk: Boolean, val userToAnyAction: String)
