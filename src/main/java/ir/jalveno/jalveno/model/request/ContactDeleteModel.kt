/*
 * Deletes a contact through ContactDeleteConnection and posts a ContactDeletedDataModel carrying
 * the same contactId, so subscribers can match the result to the request. Success passes the
 * server's deleted flag, and failure always reports false. Each callback posts first and then
 * unregisters this instance.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ContactDeleteConnection
import ir.jalveno.jalveno.model.data.ContactDeletedDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactDeleteModel {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@ContactDeleteModel)
    }

    fun deleteContact(contactId : String) {
        val connection = object :ContactDeleteConnection(){
            override fun onSuccess(isDeleted: Boolean) {
                val contactDeleteDataModel = ContactDeletedDataModel(contactId,isDeleted,"مخاطب حذف شد")
                eventBus.post(contactDeleteDataModel)
                eventBus.unregisterIfRegistered(this@ContactDeleteModel)
            }

            override fun onFailed(s: String) {
                val contactDeleteDataModel = ContactDeletedDataModel(contactId,false,"مخاطب حذف نشد")
                eventBus.post(contactDeleteDataModel)
                eventBus.unregisterIfRegistered(this@ContactDeleteModel)
            }
        }

        // Each call builds a fresh anonymous connection whose callbacks capture this contactId;
        // after the first callback the instance is unregistered, and init does not run again.
        connection.DeleteContact(contactId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactDelete(contactDeleteDataModel: ContactDeletedDataModel) {
    }
}
