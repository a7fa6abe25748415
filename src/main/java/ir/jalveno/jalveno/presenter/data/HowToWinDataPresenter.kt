/*
 * Pairs whether the user has voted with the choose-method response, compared by value.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.connection.entity.ChooseMethodResponse

data class HowToWinDataPresenter(
    val voted: Boolean ,
    val choosMethodeResponse: ChooseMethodResponse
)
