/*
 * Relays between LoginModel and the view over EventBus. phoneNumberChanged and signOut pass work
 * to the model. Subscribers on the main thread turn model result events into presenter events and
 * post them back on the bus. The presenter registers itself on the default bus while it is being
 * constructed.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.LogOutDataMoel
import ir.jalveno.jalveno.model.data.PhoneValidateDataModel
import ir.jalveno.jalveno.model.validate.LoginModel
import ir.jalveno.jalveno.presenter.data.LogOutDataPresenter
import ir.jalveno.jalveno.presenter.data.PhoneValidateDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPresenter {

   private val model = LoginModel()

    internal var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun phoneNumberChanged(phoneNumber: CharSequence) {
        model.isValidPhone(phoneNumber)
    }


      fun signOut(){
        model.logOut()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_PhoneNumberValidate(phoneValidateDataModel: PhoneValidateDataModel) {

        // Copies the acceptance flag and the phone into a presenter event, which AuthWithPhone
        // reads to colour the field and set phoneIsValid.
        eventBus.post(PhoneValidateDataPresenter(
            phoneValidateDataModel.isAccept,
            phoneValidateDataModel.phone
        ))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_PhoneNumberValidate(phoneValidateDataPresenter: PhoneValidateDataPresenter) {}



    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_LogedOut(logOutDataMoel: LogOutDataMoel) {

        // Posts on EventBus.getDefault() directly rather than through the eventBus property, and
        // carries only the model's code.
        EventBus.getDefault().post(LogOutDataPresenter(logOutDataMoel.code))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_LogedOut(logOutDataPresenter: LogOutDataPresenter) {}


}
