/*
 * Immutable value holding one backPressed flag, false when constructed without arguments.
 */
package ir.jalveno.jalveno.presenter.data

data class BoxBackPressed(val backPressed:Boolean = false)
