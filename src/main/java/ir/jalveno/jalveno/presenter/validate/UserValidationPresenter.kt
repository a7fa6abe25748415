/*
 * Passes a phone number to UserValidationModel for checking. When a UserValidateDataModel event
 * arrives on the main thread, it reposts the phone, error and validity as a
 * UserValidateDataPresenter on the same bus.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.UserValidateDataModel
import ir.jalveno.jalveno.model.validate.UserValidationModel
import ir.jalveno.jalveno.presenter.data.UserValidateDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class UserValidationPresenter {

    internal var eventBus: EventBus = EventBus.getDefault()

    init {
        // Runs before userValidationModel below is created, since initialisers run in declaration
        // order; neither handler uses that property.
        eventBus.register(this)
    }


    private var userValidationModel: UserValidationModel = UserValidationModel()


    fun validateUser(phoneNumber: CharSequence) {
        userValidationModel.isValidUser(phoneNumber)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_UserValidate(userValidationDataPresenter: UserValidateDataPresenter) {}


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_UserValidate(userValidationModel: UserValidateDataModel) {

        // Here userValidationModel is the event parameter, which shadows the property of the same
        // name.
        eventBus.post(
            UserValidateDataPresenter(
                userValidationModel.phone, userValidationModel.error
                , userValidationModel.isValidUser
            )
        )

    }
}
