/*
 * Submits an activation code with its phone number through CheckActiveCodeModel and relays the
 * model's verdict as a sticky ActivationCodeSentDatPresenter carrying phone, code and acceptance
 * flag.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ActivationCodeSentDataModel
import ir.jalveno.jalveno.model.request.CheckActiveCodeModel
import ir.jalveno.jalveno.presenter.data.ActivationCodeSentDatPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckActiveCodePresenter {

    private val eventBus: EventBus = EventBus.getDefault()
    private val modelActiveCodeChecker: CheckActiveCodeModel

    init {
        eventBus.register(this)
        modelActiveCodeChecker = CheckActiveCodeModel()
    }

    /**
     * The arguments go to the model in the same order: code first, then phone.
     */
    fun sendActiveCode(activeCode: String, phone: String) {
        modelActiveCodeChecker.sendActiveCode(activeCode, phone)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ActivationCodeSent(activationCodeSentDataModel: ActivationCodeSentDataModel) {
        eventBus.postSticky(
            ActivationCodeSentDatPresenter(
                activationCodeSentDataModel.phone,
                activationCodeSentDataModel.code,
                activationCodeSentDataModel.isAccepted
            )
        )
    }

    /**
     * The constructor registers this object and this handler is sticky, so a fresh instance
     * receives the last verdict straight away.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ActivationCodeSent(activationCodeSentDatPresenter: ActivationCodeSentDatPresenter) {

    }
}
