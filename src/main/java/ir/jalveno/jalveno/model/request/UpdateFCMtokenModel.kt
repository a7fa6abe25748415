/*
 * Registers itself on the default EventBus when built, declaring a main-thread
 * PhoneNumberSentDataModel subscriber, and exposes update for callers holding an FCM token.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.data.PhoneNumberSentDataModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateFCMtokenModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun update(fcmToken: String) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMo_PhoneNumberSent(phoneNumberSentDataModel: PhoneNumberSentDataModel) {
    }
}
