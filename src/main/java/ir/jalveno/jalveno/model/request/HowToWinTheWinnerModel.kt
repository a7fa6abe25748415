/*
 * Sends the chosen way of picking a winner for a team through ChooseBoxMethodConnection and
 * reports back with a HowToWinDataModel on the default EventBus. The enum choice is mapped to a
 * code string before the request goes out. The model unregisters after either callback, so each
 * instance handles one send call.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ChooseBoxMethodConnection
import ir.jalveno.jalveno.model.connection.entity.ChooseMethodResponse
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.HowToWinDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class HowToWinTheWinnerModel {

    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun send(teamId: String, lotteryTypeData: BoxTypeDataLocal.HowToPickupWinner) {
        object : ChooseBoxMethodConnection() {
            override fun onSuccess(chooseMethodResponse: ChooseMethodResponse) {
                // Success posts true along with the full server response.
                eventBus.post(HowToWinDataModel(true, chooseMethodResponse))
                eventBus.unregisterIfRegistered(this@HowToWinTheWinnerModel)
            }

            override fun onFailed(s: String) {
                // Failure posts false with an empty ChooseMethodResponse as a sticky event, so a
                // subscriber that registers later still receives the latest one.
                eventBus.postSticky(HowToWinDataModel(false, ChooseMethodResponse()))
                eventBus.unregisterIfRegistered(this@HowToWinTheWinnerModel)
            }

        }.chooseMethod(
            teamId, when (lotteryTypeData) {
                // The when is an expression with no else, so adding a HowToPickupWinner constant
                // stops compilation until it is given a code. For example, VOTE sends "2".
                BoxTypeDataLocal.HowToPickupWinner.LOTTERY -> {
                    "3"
                }
                BoxTypeDataLocal.HowToPickupWinner.VOTE -> {
                    "2"
                }
                BoxTypeDataLocal.HowToPickupWinner.SELECTION -> {
                    "1"
                }
            }
        )

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(howToWinDataModel: HowToWinDataModel) {

    }
}
