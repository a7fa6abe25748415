/*
 * Relays one validation round over the default EventBus. validateInfo registers this instance and
 * passes the CreateNewBoxType2VaqfStep2Data to the model. When the model's
 * CreateBoxType2VaqfValidationDataModel arrives on the main thread, only vaqfBoxValidRes is
 * reposted as a CreateBoxType2VaqfValidationDataPresenter, and the instance unregisters.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.CreateBoxType2VaqfValidationDataModel
import ir.jalveno.jalveno.model.validate.CreateBoxType2VaqfValidationModel
import ir.jalveno.jalveno.presenter.data.CreateBoxType2VaqfValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2VaqfValidationPresenter
{
    private val createBoxType2VaqfValidationModel: CreateBoxType2VaqfValidationModel =
        CreateBoxType2VaqfValidationModel()
    private var eventBus: EventBus = EventBus.getDefault()

    fun validateInfo(createNewBoxType2VaqfStep2Data: CreateNewBoxType2VaqfStep2Data) {

        // Registered until the model's result has been relayed
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        createBoxType2VaqfValidationModel.validateInfo(createNewBoxType2VaqfStep2Data)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2VaqfinfoValidatedS2(createBoxType2VaqfValidationDataModel: CreateBoxType2VaqfValidationDataModel) {

        // The result is posted plainly, not sticky, so late subscribers do not get it.
        eventBus.post(CreateBoxType2VaqfValidationDataPresenter(createBoxType2VaqfValidationDataModel.vaqfBoxValidRes))
        // Each validateInfo call relays at most one result before this ends the registration.
        eventBus.unregister(this)
    }

    // This is an empty subscriber for the type posted above.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedCat13(createBoxValidationDataPresenter: CreateBoxType2VaqfValidationDataPresenter) {

    }
}
