/*
 * Sends a device-save request and ties this object's EventBus registration to it. The object
 * registers on the default bus when built and unregisters when the connection reports success or
 * failure. The response itself is discarded.
 */
package ir.jalveno.jalveno.model.request

import android.util.Log

import ir.jalveno.jalveno.model.connection.SaveDeviceConnection
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.data.DeviceSavedDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaveDeviceModel  {


    private val eventBus: EventBus
    init {
        eventBus = EventBus.getDefault()
        // Registration lasts until a save() call completes; an instance that never calls save()
        // stays subscribed on the default bus.
        eventBus.register(this)
    }

    fun save() {

        Log.e( "RequestCode","Connected")

        val saveDevice = object : SaveDeviceConnection() {

            override fun onSuccess(saveDeviceResponse: SaveDeviceResponse?) {
                eventBus.unregisterIfRegistered(this@SaveDeviceModel)
            }

            override fun onFailed(message: String) {
                eventBus.unregisterIfRegistered(this@SaveDeviceModel)
            }
        }

        saveDevice.save()

    }

    /**
     * Left empty; it gives the class a subscriber method, which greenrobot EventBus requires for
     * the register() call in init to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_DeviceSaved(deviceSavedDataModel: DeviceSavedDataModel) {

    }



}
