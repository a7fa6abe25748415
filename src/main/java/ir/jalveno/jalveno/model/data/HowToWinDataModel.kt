/*
 * Pairs a voted flag with a ChooseMethodResponse, both read-only.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.ChooseMethodResponse

data class HowToWinDataModel (
    val voted : Boolean,
    val choosMethodeResponse : ChooseMethodResponse)
