/*
 * Sends a phone number for an activation code through ActiveCodeRequestModel and relays the
 * model's reply to the presenter layer. sendPhoneNumber starts the request. The reply arrives as a
 * PhoneNumberSentDataModel on the default bus and is re-posted as a PhoneNumberSentDataPresenter
 * with phone number, code and error.
 */
package ir.jalveno.jalveno.presenter.request

import android.util.Log

import ir.jalveno.jalveno.model.data.ActivationCodeRequestTypes
import ir.jalveno.jalveno.model.data.PhoneNumberSentDataModel
import ir.jalveno.jalveno.model.request.ActiveCodeRequestModel
import ir.jalveno.jalveno.presenter.data.PhoneNumberSentDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActiveCodeRequestPresenter {

    private val eventBus: EventBus = EventBus.getDefault()
    private val activeCodeRequestModel: ActiveCodeRequestModel

    init {
        eventBus.register(this)
        activeCodeRequestModel = ActiveCodeRequestModel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_PhoneNumberSent(phoneNumberSentDataModel: PhoneNumberSentDataModel) {
        Log.e("LOGIN:-------->", "4 passed")
        // This is a plain post, not sticky, so only subscribers registered at this moment receive
        // the reply.
        eventBus.post(
            PhoneNumberSentDataPresenter(
                phoneNumberSentDataModel.phoneNumber,
                phoneNumberSentDataModel.code, phoneNumberSentDataModel.error
            )
        )
    }

    fun sendPhoneNumber(phoneNum: String, activationCodeRequestTypes: ActivationCodeRequestTypes) {
        Log.e("LOGIN:-------->", "2 passed")
        activeCodeRequestModel.sendPhoneNumber(phoneNum, activationCodeRequestTypes)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PhoneNumberSent(phoneNumberSentDataPresenter: PhoneNumberSentDataPresenter) {

    }
}
