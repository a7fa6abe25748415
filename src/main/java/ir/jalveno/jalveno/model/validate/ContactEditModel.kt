/*
 * Checks the edited contact's name length and, if it is valid, sends the edit through
 * EditContactConnection. The result is posted as a ContactEditationDataModel with a success flag
 * and a message. Every path, including a local rejection, unregisters the instance afterwards, so
 * each instance handles one edit.
 */
package ir.jalveno.jalveno.model.validate

import ir.jalveno.jalveno.model.connection.EditContactConnection
import ir.jalveno.jalveno.model.connection.entity.ContactCreatedResponse
import ir.jalveno.jalveno.model.data.ContactEditationDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.EditContactData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactEditModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    private fun isValidName(s: String): Boolean {
        // Lengths 5 to 30 inclusive pass: "Alice" (5) passes and "Bob" (3) fails. A null fullName
        // reaches this check as "null" through the caller's template, so it fails at 4 characters.
        return (s.length in 5..30)
    }

    fun editContact(editContactData: EditContactData) {
        if (!isValidName("${editContactData.fullName}")) {
            // A rejected name never reaches the server, and the result is posted normally rather
            // than sticky.
            eventBus.post(ContactEditationDataModel(false, "نام باید دارای حداقل 5 کاراکتر باشد"))
            eventBus.unregisterIfRegistered(this@ContactEditModel)
        } else {
            val conn = object : EditContactConnection() {
                override fun onSuccess(res: ContactCreatedResponse) {
                    eventBus.post(ContactEditationDataModel(true, "مخاطب ,ویرایش شد"))
                    eventBus.unregisterIfRegistered(this@ContactEditModel)
                }

                override fun onFailed(msg: String) {
                    eventBus.post(ContactEditationDataModel(false, msg))
                    eventBus.unregisterIfRegistered(this@ContactEditModel)
                }
            }
            conn.edit(editContactData)
        }

    }

    /**
     * Because this handler is sticky, registering delivers any sticky ContactEditationDataModel
     * left on the bus, even though this class itself posts non-sticky events.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onMo_ContactEdited(contactEditationDataModel: ContactEditationDataModel) {
    }
}
