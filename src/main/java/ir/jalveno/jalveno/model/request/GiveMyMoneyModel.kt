/*
 * Sends an amount through GiveMyMoneyConnection.giveMe and posts the outcome as a
 * GiveMyMoneyDataPresenter on the default EventBus, then unregisters. Registration happens in
 * init, so each instance serves one giveMoney call.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.GiveMyMoneyConnection
import ir.jalveno.jalveno.model.connection.entity.Invoice
import ir.jalveno.jalveno.model.data.GiveMyMoneyDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.GiveMyMoneyDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiveMyMoneyModel {

    private var eventBus: EventBus = EventBus.getDefault()

    init {

        eventBus.register(this)

    }

    fun giveMoney(amount: String) {
        object : GiveMyMoneyConnection() {
            /**
             * isSuccess is not consulted: reaching this callback alone marks the result
             * successful, with the invoice and server message.
             */
            override fun onSuccess(giveResponseMessage: String, isSuccess: Boolean, invoce: Invoice?) {
                eventBus.post(GiveMyMoneyDataPresenter(invoce!!, true, giveResponseMessage))
                eventBus.unregisterIfRegistered(this@GiveMyMoneyModel)
            }

            override fun onFailed(s: String) {
                // Failure posts no invoice and forwards the connection's message s unchanged.
                eventBus.post(GiveMyMoneyDataPresenter(null, false, s))
                eventBus.unregisterIfRegistered(this@GiveMyMoneyModel)
            }
        }.giveMe(amount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_GiveMoney(giveMyMoneyDataModel: GiveMyMoneyDataModel) {

    }
}
