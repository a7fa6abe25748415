/*
 * Collects box fields through mutable properties and renders the stored member ids as a bracketed,
 * comma-separated string.
 */
package ir.jalveno.jalveno.presenter.data

class CreateNewBoxData {
    var boxId : Int = 0
    var boxTypeId : Int = -1
    lateinit var boxTitle: String
    lateinit var monthyMoney: String
    lateinit var integrateMoney: String
    lateinit var boxSubTypeTitle: String

    private val membersToAdd: ArrayList<Int> = ArrayList()

    /**
     * Appends rather than replaces, so repeated calls accumulate ids, duplicates included.
     */
    fun setMembers(members: ArrayList<Int>) {
        for (value in members) {
            membersToAdd.add(value)
        }
    }

    fun getMembers(): String {
        var members = "["
        for (i in membersToAdd.indices) {
            // A comma follows every id except the last, so ids 3 and 7 give "[3,7]", and no ids
            // give "[]".
            members += if (i == membersToAdd.size - 1) membersToAdd[i].toString() else membersToAdd[i].toString() + ","
        }
        return "$members]"
    }
}
