/*
 * Plain holder for step-two box values; every field is lateinit and throws if read while
 * unassigned. firstPayDate is a PersianCalendar and the rest are strings.
 */
package ir.jalveno.jalveno.presenter.data

import ir.hamsaa.persiandatepicker.util.PersianCalendar

class CreateNewBoxType2AqsatStep2Data {
    lateinit var boxTitle: String
    lateinit var boxTypeId: String
    lateinit var category_id: String
    lateinit var installmentCount: String
    lateinit var prePay: String
    lateinit var remainingPay: String
    lateinit var firstPayDate: PersianCalendar
    lateinit var sumAqsat: String
    lateinit var monthlyRefund: String
    lateinit var buyerId: String
}
