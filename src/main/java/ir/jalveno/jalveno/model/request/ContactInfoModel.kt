/*
 * Loads a page of contacts through ContactListConnection, maps each server item into a
 * TempContact, and posts the list on the default EventBus. The isForBox flag picks the event type,
 * ContactInfoDataModelForCrtBox or ContactInfoDataModel, each with a success flag. Any exception
 * while mapping falls into onFailed, which posts whatever was collected so far with false. Both
 * paths unregister this instance afterwards.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ContactListConnection
import ir.jalveno.jalveno.model.connection.entity.ContactListResponse
import ir.jalveno.jalveno.model.data.ContactInfoDataModel
import ir.jalveno.jalveno.model.data.ContactInfoDataModelForCrtBox
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactInfoModel {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@ContactInfoModel)
    }

    fun getContactInfo(isForBox:Boolean,justUsers: Boolean,page:String,search:String) {
        // The list lives outside the callbacks so onFailed, including when called from the catch,
        // posts the items added before the failure; for example, if the third item lacks an id,
        // the first two are sent with false.
        val tempContactList = arrayListOf<TempContact>()
        val connection = object : ContactListConnection() {
            override fun onSuccess(contactListResponse: ContactListResponse?) {

              try {
                  // A null reply, items list, fullname or id throws here and is routed to onFailed
                  // through the catch.
                  for (i in contactListResponse!!.response!!.items!!) {
                      val fullName = i.fullname!!
                      val image = i.avatar.toString()
                      val id = i.id!!
                      val newContact = TempContact(fullName, image, id).also {
                          // toString on a null userId, mobile or avatar yields the text "null", so
                          // these fields are never null; membership is therefore decided from the
                          // raw userId instead.
                          it.userId = i.userId.toString()
                          it.number = i.mobile.toString()
                          it.isJalvenoMember = i.userId != null
                          it.invitedNow = false
                      }
                      tempContactList.add(newContact)
                  }
                  if (isForBox)
                      eventBus.post(ContactInfoDataModelForCrtBox(tempContactList, true))
                  else
                      eventBus.post(ContactInfoDataModel(tempContactList, true))
                  eventBus.unregisterIfRegistered(this@ContactInfoModel)
              }catch (e:Exception){
                  print("${e.message}${e.cause}")
                  onFailed("${e.message} ${e.cause}")

              }


            }

            override fun onFailed(s: String) {
                if (isForBox)
                eventBus.post(ContactInfoDataModelForCrtBox(tempContactList, false))
                else
                    eventBus.post(ContactInfoDataModel(tempContactList, false))
                eventBus.unregisterIfRegistered(this@ContactInfoModel)
            }
        }
        connection.recieveContactList(isForBox,justUsers,page,search)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfo(contactInfoDataModel: ContactInfoDataModel) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfoForCrtBox(contactInfoDataModelForCrtBox: ContactInfoDataModelForCrtBox) {
    }

}
