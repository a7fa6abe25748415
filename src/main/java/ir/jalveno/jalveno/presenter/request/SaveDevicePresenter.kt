/*
 * Asks the model to save the device. The presenter is registered from construction and listens on
 * the main thread for DeviceSavedDataPresenter events, but it posts none itself.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.request.SaveDeviceModel
import ir.jalveno.jalveno.presenter.data.DeviceSavedDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaveDevicePresenter {
    private var eventBus = EventBus.getDefault()
    var saveDeviceModel = SaveDeviceModel()

    init {
        eventBus.register(this)
    }

    fun save() {
        saveDeviceModel.save()
    }

    /**
     * to view
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_DeviceSaved(deviceSavedDataPresenter: DeviceSavedDataPresenter) {

    }
}
