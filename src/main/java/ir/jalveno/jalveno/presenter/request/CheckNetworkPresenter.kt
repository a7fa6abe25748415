/*
 * Relays connectivity events: each CheckNetworkDataModel posted on the default EventBus is
 * re-posted, non-sticky, as a CheckNetworkDataPresenter with the same connected flag.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.CheckNetworkDataModel
import ir.jalveno.jalveno.presenter.data.CheckNetworkDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckNetworkPresenter {

    private val eventBus: EventBus = EventBus.getDefault()

    /**
     * There is no request method here, so this presenter only reacts to events that other code
     * posts; it starts listening when constructed.
     */
    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_NetworkWasOffline(checkNetworkDataModel: CheckNetworkDataModel) {
        eventBus.post(
            CheckNetworkDataPresenter(
                checkNetworkDataModel.isConnectedToNet
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_NetworkWasOffline(checkNetworkDataPresenter: CheckNetworkDataPresenter) {}
}
