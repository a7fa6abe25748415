/*
 * Flattens every phone number of every selected contact into number and name pairs. These pairs
 * are serialised to JSON with Converter and sent in one request through
 * CreateMultipleContactsConnection. The result is posted as a sticky
 * ContactMultipleCreationDataModel with two flags: whether the request succeeded and whether the
 * server returned any items.
 */
package ir.jalveno.jalveno.model.validate

import ir.jalveno.jalveno.model.connection.Converter
import ir.jalveno.jalveno.model.connection.CreateMultipleContactsConnection
import ir.jalveno.jalveno.model.connection.entity.MultiContactsCreatedResponse
import ir.jalveno.jalveno.model.data.ContactMultipleCreationDataModel
import ir.jalveno.jalveno.presenter.data.CreateMultipleContactData
import ir.jalveno.jalveno.presenter.data.MulticontactDataGson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactCreateMultipleModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    private fun isValidName(s: String): Boolean {
        return (s.length in 5..30)
    }

    /**
     * Uses the same rule as single-contact creation: 11 characters starting with 09.
     */
    fun isValidPhone(phoneNumber: CharSequence): Boolean {
        val startingpart = "09"
        return (phoneNumber.length == 11) && phoneNumber.startsWith(startingpart)
    }

    /**
     * Emits one MulticontactDataGson per phone number, so a contact with three numbers yields
     * three entries that share its compositeName.
     */
    private fun convertCreateMultiContactToJsonString(createContactData: CreateMultipleContactData): String {
        val jsonList: MutableList<MulticontactDataGson> = ArrayList()
        for (tmpNumber in createContactData.contacts){
            // For example, "+98 912-345 6789" becomes "0 912-345 6789", then "0912-3456789", then
            // "09123456789". Numbers are not checked, so any other format passes through after
            // these replacements.
            for (tmp2 in tmpNumber.phoneList){
                // turn the +98 prefix into a leading 0 and strip separators
                jsonList.add(MulticontactDataGson(tmp2.mainData.toString().replace("+98","0").replace(" ","").replace("-","").replace("_",""),tmpNumber.compositeName.toString()))
            }
        }
        // Whatever Converter.toJson returns is turned into the request body with toString().
        return (Converter.toJson(jsonList).toString())
    }

    fun createContact(createContactData: CreateMultipleContactData) {
        val jsonRes = convertCreateMultiContactToJsonString(createContactData)
        val conn = object : CreateMultipleContactsConnection() {
            override fun onSuccess(res: MultiContactsCreatedResponse?) {
                // A null response or null items list means success with no matches (true, false).
                // Any non-null list, even an empty one, counts as matched (true, true).
                if (res?.response?.items == null)
                    eventBus.postSticky(ContactMultipleCreationDataModel(true,false, "هیچ کدام از مخاطبین در ضامن حضور ندارند"))
                else
                    eventBus.postSticky(ContactMultipleCreationDataModel(true,true, "همگام سازی با موفقیت انجام شد"))
            }

            override fun onFailed(msg: String) {
                // A connection failure sets both flags to false and passes the error text on.
                eventBus.postSticky(ContactMultipleCreationDataModel(false,false,msg))
            }

        }
        conn.createMultiple(jsonRes)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onMo_ContactMultipleCreated(contactMultipleCreationDataModel: ContactMultipleCreationDataModel) {
    }
}
