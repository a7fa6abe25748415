/*
 * Wraps one WinnerPushData in a reassignable seller property.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.WinnerPushData

data class FcmNotoficationBuyerPayedQest(var seller: WinnerPushData)
