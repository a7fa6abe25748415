/*
 * Bundles a box's title, type id, money amounts, subtype and Persian calendar date into one
 * immutable value.
 */
package ir.jalveno.jalveno.presenter.data

import ir.hamsaa.persiandatepicker.util.PersianCalendar

data class CreateNewBoxStep2Data (
    val boxTitle: String,
    val boxTypeId: String,
    val monthyMoney: String,
    val integrateMoney: String,
    val boxSubType: BoxSubTypeData,
    val persianCalendar: PersianCalendar,
    )
