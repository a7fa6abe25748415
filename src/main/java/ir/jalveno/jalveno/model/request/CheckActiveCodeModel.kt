/*
 * Builds an ActivationCodeSentDataModel from the given phone and code with a true flag and the
 * fixed token "TOKEN", posts it at once with no network call, then unregisters.
 */
package ir.jalveno.jalveno.model.request

import android.util.Log
import ir.jalveno.jalveno.model.data.ActivationCodeSentDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckActiveCodeModel {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@CheckActiveCodeModel)
    }

    fun sendActiveCode(activeCode: String, phone: String) {

        Log.e("checkCodeModel", "Connected")

        val userDataModel = ActivationCodeSentDataModel(phone, activeCode, true, "TOKEN")
        eventBus.post(userDataModel)
        eventBus.unregisterIfRegistered(this@CheckActiveCodeModel)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ActivationCodeSent(activationCodeSentDataModel: ActivationCodeSentDataModel) {
    }


}
