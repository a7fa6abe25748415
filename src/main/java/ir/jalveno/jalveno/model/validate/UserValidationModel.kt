/*
 * Posts a UserValidateDataModel built from the given phone number with validate set to true on the
 * default EventBus, to which each instance subscribes itself when it is constructed.
 */
package ir.jalveno.jalveno.model.validate

import ir.jalveno.jalveno.model.data.UserValidateDataModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserValidationModel {


    private var eventBus:EventBus = org.greenrobot.eventbus.EventBus.getDefault()
    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMo_UserValidate(userValidationModel: UserValidateDataModel) {

    }

    fun isValidUser(phoneNumber: CharSequence) {
        val validate = true
        val userValidateDataModel = UserValidateDataModel(phoneNumber.toString(), validate)
        eventBus.post(userValidateDataModel)

    }
}
