/*
 * Holds one WinnerPushData in a seller property that can be reassigned.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.WinnerPushData

data class FcmNotoficationLoanPayed(var seller: WinnerPushData)
