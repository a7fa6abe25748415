/*
 * Carries registration form validation between RegisterModel and subscribers on EventBus. Field
 * edits go to the model through registerFeiledsChanged. When a RegisterDataModel event arrives on
 * the main thread, its values are rebuilt into a RegisterDataPresenter and posted back on the same
 * bus. Registration in init runs after registerModel is created, since properties initialise in
 * declaration order.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.RegisterDataModel
import ir.jalveno.jalveno.model.validate.RegisterModel
import ir.jalveno.jalveno.presenter.data.RegisterDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class RegisterPresenter {


    private var registerModel = RegisterModel()

    internal var eventBus: EventBus = EventBus.getDefault()


    init {
        eventBus.register(this)
    }


    fun registerFeiledsChanged(registerDataPrsenter: RegisterDataPresenter) {
        registerModel.registerFieldsChanged(registerDataPrsenter)
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_RegisterValidate(registerDataPresenter: RegisterDataPresenter) {}


    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_RegisterValidate(registerDataModel: RegisterDataModel) {
        // The nine constructor arguments cover the field values and the error list. The validity
        // flags are set afterwards, one by one.
        var r: RegisterDataPresenter = RegisterDataPresenter(
            registerDataModel.phone
            , registerDataModel.listOfError
            , registerDataModel.name
            , registerDataModel.accountNumber
            , registerDataModel.shabaNumber
            , registerDataModel.googleAccount
            , registerDataModel.nationalCode
            , registerDataModel.activeCode
            , registerDataModel.imagePath
        )


         // Each flag is copied by hand, so a flag added to RegisterDataModel is not carried over
         // unless a matching line is added here.
         r.accountNumberIsValid = registerDataModel.accountNumberIsValid

        r.googleAccountIsValid = registerDataModel.googleAccountIsValid

        r.nationalCodeIsValid = registerDataModel.nationalCodeIsValid

        r.nameIsValid = registerDataModel.nameIsValid

        r.phoneIsValid = registerDataModel.phoneIsValid

        r.shabaNumberIsValid = registerDataModel.shabaNumberIsValid

        r.activeCodeIsValid = registerDataModel.activeCodeIsValid

        r.isAllValid = registerDataModel.isAllValid

        r.isRegistered = registerDataModel.isRegistered



        // This presenter also subscribes to RegisterDataPresenter, so its own
        // onPre_RegisterValidate receives this post along with any view subscribers.
        eventBus.post(r)

    }


}
