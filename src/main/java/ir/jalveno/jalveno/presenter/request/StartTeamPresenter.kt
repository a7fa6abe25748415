/*
 * Starts a team for a box id through the model. It turns the model's StartTeamSuccessDataModel
 * into a StartTeamSuccessDataPresenter that holds only the success flag.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.StartTeamSuccessDataModel
import ir.jalveno.jalveno.model.request.StartTeamModel
import ir.jalveno.jalveno.presenter.data.StartTeamSuccessDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StartTeamPresenter {
    private var eventBus = EventBus.getDefault()
    var startTeamModel = StartTeamModel()

    init {
        eventBus.register(this)
    }

    fun start(boxId:String){
        startTeamModel.start(boxId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(startTeamSuccessDataModel: StartTeamSuccessDataModel){
        // The result is posted without sticky, so a view must already be registered when it
        // arrives. A view that registers later never sees it.
        eventBus.post(StartTeamSuccessDataPresenter(startTeamSuccessDataModel.isSuccess))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Info(startTeamSuccessDataPresenter: StartTeamSuccessDataPresenter){
    }
}
