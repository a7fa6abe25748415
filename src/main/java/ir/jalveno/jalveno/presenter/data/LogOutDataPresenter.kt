/*
 * Value holder for one integer code, compared and copied by value.
 */
package ir.jalveno.jalveno.presenter.data

data class LogOutDataPresenter(val code: Int)
