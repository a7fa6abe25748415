/*
 * Collects new-box form values as lateinit strings plus a private guarantor id list. setSupporters
 * fills the list, and getSupporters turns it into one bracketed, comma-separated string.
 */
package ir.jalveno.jalveno.presenter.data

class CreateNewBoxType2Data {
    lateinit var boxTitle: String
    var boxTypeId = -1
    lateinit var  boxId: String
    lateinit var total_amount: String
    lateinit var total_periods: String
    lateinit var  start_date: String
    lateinit var category_id: String
    lateinit var  bankManUserId: String
    lateinit var description: String
    private val  guarantors = ArrayList<Int>()



    fun setSupporters(members: ArrayList<Int>) {
        // Appends to the ids already there, so repeated calls add up and keep duplicates.
        members.forEach {
            guarantors.add(it)
        }
    }

    // Serializes the guarantor ids as "[id1,id2,...]"
    fun getSupporters(): String {
        val members = guarantors.size
        var str = "["
        for (i in 0 until members) {
            // Only the last id goes without a comma: ids [2, 8] give "[2,8]", and an empty list
            // gives "[]".
            str += if (i == guarantors.size - 1)
                guarantors[i].toString()
            else
                guarantors[i].toString() + ","

        }
        return "$str]"
    }
}
