/*
 * Validates step-two box data through the model and relays two kinds of model result over the
 * default EventBus. onMo_BoxInfoValidatedS2 copies five flag-and-message pairs into a
 * CreateBoxValidationDataPresenter and posts it. onMo_CalculatedMembersCount reposts the members
 * count as a sticky event. Registration lasts from validateInfo until the validation result, so a
 * members-count event is relayed only if it arrives within that window.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.CalculatedMembersCountDataModel
import ir.jalveno.jalveno.model.data.CreateBoxValidationDataModel
import ir.jalveno.jalveno.model.validate.CreateBoxValidationModel
import ir.jalveno.jalveno.presenter.data.CalculatedMembersCountDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateBoxValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxValidationPresenter
{
    private val createBoxValidationModel: CreateBoxValidationModel = CreateBoxValidationModel()
    private var eventBus: EventBus = EventBus.getDefault()


    fun validateInfo(createNewBoxStep2Data: CreateNewBoxStep2Data) {

        // Registered until the model's result, its last event, has been relayed
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        createBoxValidationModel.validateInfo(createNewBoxStep2Data)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxInfoValidatedS2(createBoxValidationDataModel: CreateBoxValidationDataModel) {

        // The arguments are positional: five pairs, each ok flag followed by its own error
        // message. Reordering them would pair a flag with the wrong message.
        eventBus.post(
            CreateBoxValidationDataPresenter(
                createBoxValidationDataModel.boxTitleIsOk,
                createBoxValidationDataModel.boxTitleErrorMessage,
                createBoxValidationDataModel.monthyMoneyIsOk,
                createBoxValidationDataModel.monthyMoneyErrorMessage,
                createBoxValidationDataModel.integrateMoneyIsOk,
                createBoxValidationDataModel.integrateMoneyErrorMessage,
                createBoxValidationDataModel.boxSubTypeNameIsOk,
                createBoxValidationDataModel.boxSubTypeNameErrorMessage,
                createBoxValidationDataModel.startDateIsOk,
                createBoxValidationDataModel.startDateErrorMessage
            )
        )
        // This ends the window for members-count events too, so a count posted after the
        // validation result is not relayed.
        eventBus.unregister(this)
    }

    // This handler does not unregister; any number of counts are relayed while the instance is
    // registered.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_CalculatedMembersCount(calculatedMembersCountDataModel: CalculatedMembersCountDataModel) {

        // The count is posted sticky, so a screen that subscribes later still receives the latest
        // members count.
        eventBus.postSticky(
            CalculatedMembersCountDataPresenter(
                calculatedMembersCountDataModel.membersCount
            )
        )
    }


    // This is an empty, non-sticky subscriber for the validation type posted above.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2(createBoxValidationDataPresenter: CreateBoxValidationDataPresenter) {

    }

    // This is an empty sticky subscriber for the members-count type posted above.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_CalculatedMembersCount(calculatedMembersCountDataPresenter: CalculatedMembersCountDataPresenter) {

    }
}
