/*
 * Requests contact lists through one model call in two modes and relays each kind of reply as a
 * sticky presenter event on the default EventBus. Registration happens in init, so both onMo_
 * handlers are active from construction. Because results are re-posted with postSticky, a screen
 * that registers later can still pick up the last list of each type.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ContactInfoDataModel
import ir.jalveno.jalveno.model.data.ContactInfoDataModelForCrtBox
import ir.jalveno.jalveno.model.request.ContactInfoModel
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenterForCrtBox

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactInfoPresenter {

    private var eventBus = EventBus.getDefault()

    private var contactInfoModel = ContactInfoModel()

    fun getContactInfo(justUsers: Boolean, page: String, search: String) {
        // The first argument is false for the paged list, and the caller's page string is passed
        // through unchanged.
        contactInfoModel.getContactInfo(false, justUsers, page, search)
    }

    fun getContactInfoForCrtBox(justUsers: Boolean, search: String) {
        // This is the same model call with true and a fixed page of "0", so this variant has no
        // paging of its own.
        contactInfoModel.getContactInfo(true, justUsers, "0", search)
    }

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfo(contactInfoDataModel: ContactInfoDataModel) {

        eventBus.postSticky(
            ContactInfoDataPresenter(
                contactInfoDataModel.contactList,
                contactInfoDataModel.isSuccess
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfoForCrtBox(contactInfoDataModelForCrtBox: ContactInfoDataModelForCrtBox) {

        eventBus.postSticky(
            ContactInfoDataPresenterForCrtBox(
                contactInfoDataModelForCrtBox.contactList,
                contactInfoDataModelForCrtBox.isSuccess
            )
        )
    }

    /**
     * sticky = false means registering does not replay an earlier ContactInfoDataPresenter, unlike
     * the box-creation handler below.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfo(contactInfoDatapresenter: ContactInfoDataPresenter) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfoForCrtBox(contactInfoDataPresenterForCrtBox: ContactInfoDataPresenterForCrtBox) {
    }
}
