/*
 * Starts a wallet charge through ChargeWalletConnection and reports the outcome as a
 * ChargeWalletDataModel posted on the default EventBus. The instance registers itself on
 * construction, and both callbacks unregister it before posting. Success carries the whole
 * response and posts only when its invoice is present; failure posts a false flag with no
 * response.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ChargeWalletConnection
import ir.jalveno.jalveno.model.connection.entity.ChargeWalletResponse
import ir.jalveno.jalveno.model.data.ChargeWalletDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeWalletModel() {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@ChargeWalletModel)
    }

    fun charge(amount: String) {

        val connection:ChargeWalletConnection = object :ChargeWalletConnection(){
            override fun onSuccess(chargeWalleteResponse: ChargeWalletResponse) {
                eventBus.unregisterIfRegistered(this@ChargeWalletModel)
                // The !! throws if response is null, while a null invoice leaves the callback
                // silent and no event is posted.
                if (chargeWalleteResponse.response!!.invoice!=null){
                    val boxCreatedDataModel = ChargeWalletDataModel(true,"ok",chargeWalleteResponse)
                    eventBus.post(boxCreatedDataModel)
                }
            }

            override fun onFailed(s: String) {
                eventBus.unregisterIfRegistered(this@ChargeWalletModel)
                val boxCreatedDataModel = ChargeWalletDataModel(false,"Nok",null)
                eventBus.post(boxCreatedDataModel)
            }
        }
        connection.charge(amount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Charged(chargeWalletDataModel: ChargeWalletDataModel) {
    }
}
