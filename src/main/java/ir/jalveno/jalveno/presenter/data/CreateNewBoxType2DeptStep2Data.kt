/*
 * Step-two box values: lateinit strings and a PersianCalendar, plus supportersUserId, a public
 * list that starts empty and can be replaced.
 */
package ir.jalveno.jalveno.presenter.data

import ir.hamsaa.persiandatepicker.util.PersianCalendar

class CreateNewBoxType2DeptStep2Data {
    lateinit var category_id: String
    lateinit var boxTitle: String
    lateinit var requireDept: String
    lateinit var installmentCount: String
    lateinit var firstPay: PersianCalendar
    lateinit var boxTypeId: String
    lateinit var bankManUserId: String
    var supportersUserId = ArrayList<Int>()

}
