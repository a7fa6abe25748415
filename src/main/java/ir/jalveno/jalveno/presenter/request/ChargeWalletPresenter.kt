/*
 * Charges the wallet through ChargeWalletModel and republishes the model's outcome, with its
 * success flag, message and response, as a sticky ChargeWalletDataPresenter on the default
 * EventBus.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ChargeWalletDataModel
import ir.jalveno.jalveno.model.request.ChargeWalletModel
import ir.jalveno.jalveno.presenter.data.ChargeWalletDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeWalletPresenter {

    var chargeWalletModel: ChargeWalletModel = ChargeWalletModel()
    private val eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }


    /**
     * The amount string goes to the model unchanged; nothing here parses or checks it.
     */
    fun charge(amount: String) {
        chargeWalletModel.charge(amount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Charged(chargeWalletDataModel: ChargeWalletDataModel) {
        // A sticky post keeps this outcome for any subscriber that registers later, until a newer
        // charge result replaces it.
        eventBus.postSticky(
            ChargeWalletDataPresenter(
                chargeWalletDataModel.success,
                chargeWalletDataModel.message,
                chargeWalletDataModel.chargeWalletResponse
            )
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Charged(chargeWalletDataPresenter: ChargeWalletDataPresenter) {

    }
}
