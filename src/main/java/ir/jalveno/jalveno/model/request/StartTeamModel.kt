/*
 * Starts a team by id through StartTeamConnection and reports the outcome as a
 * StartTeamSuccessDataModel posted on the default EventBus. The flag is true only when the server
 * response carries an id. The instance registers itself on the bus as soon as it is built.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.StartTeamConnection
import ir.jalveno.jalveno.model.connection.entity.StartBoxResponse
import ir.jalveno.jalveno.model.data.StartTeamSuccessDataModel
import ir.jalveno.jalveno.presenter.data.StartTeamSuccessDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StartTeamModel {
    private var eventBus: EventBus = EventBus.getDefault()
    private var isConnected=false
    init {
        eventBus.register(this)
    }

    fun start(id: String) {

        val curbox=object :StartTeamConnection() {
            override fun onSuccess(startBoxResponse: StartBoxResponse) {
                // Success is posted only when the response carries an id. A null id posts failure,
                // and a null response throws.
                if(startBoxResponse.response!!.id!=null)
                    eventBus.post(StartTeamSuccessDataModel(true))
                else
                    eventBus.post(StartTeamSuccessDataModel(false))
            }

            override fun onFailed(s: String) {
                // Any connection failure posts false, and the message s is not passed on.
                eventBus.post(StartTeamSuccessDataModel(false))
            }

        }
        curbox.Start(id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMo_Info(startTeamSuccessDataPresenter: StartTeamSuccessDataPresenter) {
    }
}
