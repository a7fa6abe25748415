/*
 * Data class wrapping one flag, saved; equality compares that flag.
 */
package ir.jalveno.jalveno.presenter.data

data class DeviceSavedDataPresenter(val saved: Boolean)
