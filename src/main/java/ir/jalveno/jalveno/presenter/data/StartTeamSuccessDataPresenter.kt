/*
 * Carries a single success flag; as a data class, two instances with the same flag compare equal.
 */
package ir.jalveno.jalveno.presenter.data

data class StartTeamSuccessDataPresenter(
    val isSuccess:Boolean
)
