/*
 * Checks a phone number typed at login and handles logout, reporting each result as an event on
 * the default EventBus. Each instance registers itself with the bus when it is built.
 */
package ir.jalveno.jalveno.model.validate

import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.data.LogOutDataMoel
import ir.jalveno.jalveno.model.data.PhoneValidateDataModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginModel {

    internal var eventBus: EventBus = EventBus.getDefault()

    val login = Login()

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_PhoneNumberValidate(phoneValidateDataModel: PhoneValidateDataModel) {

    }

    /**
     * Posts the result together with the number. Unlike the profile check, an empty number fails
     * here, because its length is 0.
     */
    fun isValidPhone(phoneNumber: CharSequence) {

        val phoneLen = phoneNumber.length
        val sim = phoneNumber.startsWith("09")
        val result = (phoneLen == 11 && sim)

        val phoneValidateDatamodel = PhoneValidateDataModel(result, phoneNumber.toString())
        eventBus.post(phoneValidateDatamodel)
    }


    fun logOut() {

        login.logOutApp()
        // Posted only after logOutApp returns.
        eventBus.post(LogOutDataMoel(0))
    }
}
