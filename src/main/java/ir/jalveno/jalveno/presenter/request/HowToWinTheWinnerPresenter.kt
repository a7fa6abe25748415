/*
 * Sends a team's chosen way of picking a winner to its model and relays the reply as a sticky
 * HowToWinDataPresenter holding the voted value and the method response. Registration in init,
 * together with the sticky onPre_Info, means a new instance is handed the last posted result as
 * soon as it is constructed.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.HowToWinDataModel
import ir.jalveno.jalveno.model.request.HowToWinTheWinnerModel
import ir.jalveno.jalveno.presenter.data.HowToWinDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HowToWinTheWinnerPresenter {

    private var eventBus = EventBus.getDefault()

    private val howToWinTheWinnerModel = HowToWinTheWinnerModel()

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(howToWinDataModel: HowToWinDataModel) {

        eventBus.postSticky(
            HowToWinDataPresenter(
                howToWinDataModel.voted,
                howToWinDataModel.choosMethodeResponse
            )
        )
    }

    fun sendInfo(teamId: String, lotteryTypeData: BoxTypeDataLocal.HowToPickupWinner) {
        howToWinTheWinnerModel.send(teamId, lotteryTypeData)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(howToWinDataPresenter: HowToWinDataPresenter) {
    }
}
