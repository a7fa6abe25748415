/*
 * Carries only an error message string, with value equality as a data class.
 */
package ir.jalveno.jalveno.presenter.data

data class InviteTopBoxDataPresenter(
    val errorMessage: String )
