/*
 * Fetches one contact through ContactSingleConnection and posts a ContactProfileInfoDataModel
 * built from the reply on the default EventBus. The model carries the avatar (empty when missing),
 * name, mobile, the approval flag, a flag that is true only when neither score_requested nor
 * score_request_approved is true, and a star rating from calculateStarsCount. Failure only
 * unregisters the instance.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ContactSingleConnection
import ir.jalveno.jalveno.model.connection.entity.ContactSingleResponse
import ir.jalveno.jalveno.model.data.ContactProfileInfoDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactProfileInfoModel {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@ContactProfileInfoModel)
    }

    fun getProfileInfo(contactId: String) {
        val connection = object : ContactSingleConnection() {
            override fun onSuccess(contactSingleResponse: ContactSingleResponse) {

                // The !! operator throws if the response is null. There is no
                // catch in this callback.
                val profileInfoDataModel = ContactProfileInfoDataModel(
                    contactSingleResponse.response?.avatar ?: "",
                    contactSingleResponse.response?.fullname,
                    contactSingleResponse.response?.mobile,
                    contactSingleResponse.response!!.score_request_approved,
                    contactSingleResponse.response?.score_requested != true &&
                            contactSingleResponse.response?.score_request_approved != true,
                    calculateStarsCount(contactSingleResponse.response?.score)
                ).also { it.userId = contactSingleResponse.response?.userId }

                eventBus.post(profileInfoDataModel)
                eventBus.unregisterIfRegistered(this@ContactProfileInfoModel)

            }

            // No event is posted on failure, so subscribers waiting for a profile receive nothing.
            override fun onFailed(s: String) {
                eventBus.unregisterIfRegistered(this@ContactProfileInfoModel)
            }
        }
        connection.SingleContact(contactId)
    }

    // Maps a score to a star rating; "0" when missing or outside 0..900
    fun calculateStarsCount(score: String?): String {
        // The upper bound of each band is inclusive: 460 gives "1" and 461 gives "2".
        if (score != null) {
            // Each test calls toInt again, and a non-numeric string throws NumberFormatException,
            // which is not caught here. For example, "500" fails the first band because it is
            // above 460, then meets 460 < 500 <= 520 and returns "2".
            if (score.toInt()>= 0 && score.toInt()<= 460)
                return "1"
            if (score.toInt()> 460 && score.toInt()<= 520)
                return "2"
            if (score.toInt()> 520 && score.toInt()<= 580)
                return "3"
            if (score.toInt()> 580 && score.toInt()<= 640)
                return "4"
            if (score.toInt()> 640 && score.toInt()<= 900)
                return "5"
        }
        return "0"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactProfileInfo(profileInfoDataModel: ContactProfileInfoDataModel) {
    }
}
