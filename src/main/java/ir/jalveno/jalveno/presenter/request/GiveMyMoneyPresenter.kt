/*
 * Passes a money amount to its model and relays the reply's invoice, success flag and message as a
 * GiveMyMoneyDataPresenter on the default EventBus. The instance registers in init and posts
 * without sticky, so only subscribers registered when the reply arrives see it.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.GiveMyMoneyDataModel
import ir.jalveno.jalveno.model.request.GiveMyMoneyModel
import ir.jalveno.jalveno.presenter.data.GiveMyMoneyDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiveMyMoneyPresenter {

    private var eventBus = EventBus.getDefault()

    /**
     * This is a public var, unlike the private model fields in the other presenters, so callers
     * can read or replace it.
     */
    var giveMoneyModel = GiveMyMoneyModel()

    fun giveMoney(amount: String) {
        giveMoneyModel.giveMoney(amount)
    }

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_GiveMoney(giveMyMoneyDataModel: GiveMyMoneyDataModel) {

        eventBus.post(
            GiveMyMoneyDataPresenter(
                giveMyMoneyDataModel.invoice,
                giveMyMoneyDataModel.successs,
                giveMyMoneyDataModel.message
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_GiveMoney(giveMyMoneyDataPresenter: GiveMyMoneyDataPresenter) {
    }
}
