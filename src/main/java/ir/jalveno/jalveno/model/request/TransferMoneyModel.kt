/*
 * Sends a money transfer through TransferChashConnection and posts a TransferCashDataModel with a
 * success flag, a message and a wallet value on the default EventBus. The instance registers when
 * built and unregisters after either callback, so it handles one transfer.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.TransferChashConnection
import ir.jalveno.jalveno.model.data.TransferCashDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransferMoneyModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun transfer(amount: String, userId: String) {
        // The connection is created and run in one expression. Its transfer call takes userId
        // before amount, the reverse of this method's parameter order.
        object : TransferChashConnection() {

            override fun onSuccess(res: String, mSuccess: Boolean, wallet: String) {
                // A response with mSuccess false is posted as a failure carrying the response text.
                if (mSuccess) {
                    // On success the message is blank and the wallet from the server is passed on.
                    eventBus.post(TransferCashDataModel(mSuccess,"",wallet))
                } else {
                    eventBus.post(TransferCashDataModel(false,res,wallet))
                }
                eventBus.unregisterIfRegistered(this@TransferMoneyModel)
            }

            override fun onFailed(s: String) {
                // On connection failure the wallet is blank and the error text becomes the
                // message.
                eventBus.post(TransferCashDataModel(false,s,""))
                eventBus.unregisterIfRegistered(this@TransferMoneyModel)
            }

        }.transfer(userId,amount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMo_Transfer(transferCashDataModel: TransferCashDataModel) {
    }
}
