/*
 * Holds the outcome of a box edit: box id, success flag, and two values kept as strings.
 */
package ir.jalveno.jalveno.presenter.data

data class EditBoxResultData(val boxId: String, val isOk: Boolean, val mablaq: String,val tedadQest: String)
