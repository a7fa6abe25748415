/*
 * Checks a new contact locally and, if it passes, creates it through CreateContactConnection. Each
 * result is reported as a sticky ContactCreationDataModel with a success flag and a message.
 * Because the posts are sticky, a subscriber that registers later still receives the latest
 * result. The instance registers on the bus when it is built.
 */
package ir.jalveno.jalveno.model.validate

import android.util.Log

import ir.jalveno.jalveno.model.connection.CreateContactConnection
import ir.jalveno.jalveno.model.connection.entity.ContactCreatedResponse
import ir.jalveno.jalveno.model.data.ContactCreationDataModel
import ir.jalveno.jalveno.model.data.ContactProfileInfoDataModel
import ir.jalveno.jalveno.presenter.data.CreateContactData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactCreateModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    /**
     * Accepts exactly 11 characters beginning with 09. For example, 09123456789 passes, and
     * +989123456789 fails on length (13).
     */
    fun isValidPhone(phoneNumber: CharSequence): Boolean {
        val startingpart = "09"
        return (phoneNumber.length == 11) && phoneNumber.startsWith(startingpart)
    }

    /**
     * Every name passes, so only the phone check can reject input here.
     */
    private fun isValidName(s: String): Boolean {
        return true
    }

    fun createContact(createContactData: CreateContactData) {
        Log.i("TESTT", "     name :" + createContactData.fullName +  " number : " + createContactData.phone)

        // The templates turn a null fullName or phone into "null". A null phone then fails the
        // phone check, because "null" has 4 characters.
        if (!isValidName("${createContactData.fullName}") || !isValidPhone("${createContactData.phone}"))
            // Input that fails validation gets a fixed message, and the server is never contacted.
            eventBus.postSticky(ContactCreationDataModel(false, "نام و یا شماره موبایل صحیح نیست "))
        else {
            val conn = object : CreateContactConnection() {
                override fun onSuccess(res: ContactCreatedResponse) {
                    eventBus.postSticky(ContactCreationDataModel(true, "مخاطب افزوده شد"))
                }

                override fun onFailed(msg: String) {
                    eventBus.postSticky(ContactCreationDataModel(false, msg))
                }
            }
            conn.create(createContactData)
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onMo_ContactCreated(profileInfoDataModel: ContactProfileInfoDataModel) {
    }
}
