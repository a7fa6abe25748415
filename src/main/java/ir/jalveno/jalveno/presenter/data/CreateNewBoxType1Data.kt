/*
 * Collects values for a new box: lateinit text fields, which throw if read before assignment, plus
 * member ids that getMembers joins into one bracketed string.
 */
package ir.jalveno.jalveno.presenter.data

class CreateNewBoxType1Data {
    lateinit var boxTitle: String
    var boxTypeId = -1
    lateinit var boxSubTypeId: String
    var boxId: Int = 0
    lateinit var monthyMoney: String
    lateinit var integrateMoney: String
    lateinit var sartDate: String
    private val membersToAdd = ArrayList<Int>()

    fun setMembers(members: ArrayList<Int>) {
        // Appends rather than replaces, so calling setMembers twice keeps the earlier ids and any
        // duplicates.
        members.forEach {
            membersToAdd.add(it)
        }
    }

    // Serializes the member ids as "[id1,id2,...]"
    fun getMembers(): String {
        val members = membersToAdd.size
        var str = "["
        for (i in 0 until members) {
            str += if (i == membersToAdd.size - 1)
                membersToAdd[i].toString()
            else
                membersToAdd[i].toString() + ","

        }
        return "$str]"
    }


}
