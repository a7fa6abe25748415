/*
 * Plain holder of new-box strings; only boxTypeId has a default (-1), so it needs no assignment.
 */
package ir.jalveno.jalveno.presenter.data

class CreateNewBoxType2Cat10Data {
    lateinit var category_id: String
    lateinit var boxTitle: String
    lateinit var total_amount: String
    lateinit var total_periods: String
    lateinit var start_date: String
    lateinit var buyerUserId: String
    var boxTypeId = -1

}
