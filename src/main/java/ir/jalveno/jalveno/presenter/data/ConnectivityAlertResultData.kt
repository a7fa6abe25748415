/*
 * Holds three independent flags; nothing in the class stops more than one from being true.
 */
package ir.jalveno.jalveno.presenter.data

data class ConnectivityAlertResultData(val isSubmited: Boolean, val isClosed: Boolean, val isCanceled: Boolean)
