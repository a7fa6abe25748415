/*
 * Holds step-two box values and two private id lists. setUsers takes TempContact objects and keeps
 * only each userId converted to Int, while setbeneficiaries takes ids directly. Each getter turns
 * its list into a bracketed, comma-separated string.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.TempContact

class CreateNewBoxType2VaqfStep2Data {
    lateinit var category_id: String
    lateinit var boxTitle: String
    lateinit var description: String
    lateinit var boxTypeId: String
    private val usersToAdd = ArrayList<Int>()
    private val beneficiariesNamesToAdd = ArrayList<Int>()

    fun setUsers(members: ArrayList<TempContact>) {
        members.forEach {
            // Appends, so repeated calls add up contacts; an empty input changes nothing, and
            // getUsers then still gives "[]".
            usersToAdd.add(it.userId.toInt())
        }
    }

    // Serializes the user ids as "[id1,id2,...]"
    fun getUsers(): String {
        val members = usersToAdd.size
        var str = "["
        for (i in 0 until members) {
            str += if (i == usersToAdd.size - 1)
                usersToAdd[i].toString()
            else
                usersToAdd[i].toString() + ","

        }
        return "$str]"
    }


    fun setbeneficiaries(members: ArrayList<Int>) {
        members.forEach {
            beneficiariesNamesToAdd.add(it)
        }
    }

    // Serializes the beneficiary ids as "[id1,id2,...]"
    fun getbeneficiaries(): String {
        val members = beneficiariesNamesToAdd.size
        var str = "["
        for (i in 0 until members) {
            // Every id except the last gets a trailing comma: [1, 5, 9] gives "[1,5,9]".
            str += if (i == beneficiariesNamesToAdd.size - 1)
                beneficiariesNamesToAdd[i].toString()
            else
                beneficiariesNamesToAdd[i].toString() + ","

        }
        return "$str]"
    }

}
