/*
 * Runs one round of box validation through the default EventBus. validateInfo registers this
 * instance and passes the CreateNewBoxType2AqsatStep2Data to the model. The model's
 * CreateBoxType2AqsatValidationDataModel returns on the main thread to
 * onMo_BoxType2AqsatinfoValidatedS2cat10. Only aqsatBoxValidRes is wrapped and posted, after which
 * the instance unregisters.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.CreateBoxType2AqsatValidationDataModel
import ir.jalveno.jalveno.model.validate.CreateBoxType2AqsatValidationModel
import ir.jalveno.jalveno.presenter.data.CreateBoxType2AqsatValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2AqsatValidationPresenter
{
    private val createBoxType2AqsatValidationModel: CreateBoxType2AqsatValidationModel =
        CreateBoxType2AqsatValidationModel()
    private var eventBus: EventBus = EventBus.getDefault()

    fun validateInfo(createNewBoxType2AqsatStep2Data: CreateNewBoxType2AqsatStep2Data) {

        // Registered until the model's result has been relayed
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        createBoxType2AqsatValidationModel.validateInfo(createNewBoxType2AqsatStep2Data)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2AqsatinfoValidatedS2cat10(createBoxType2AqsatValidationDataModel: CreateBoxType2AqsatValidationDataModel) {

        // This is a plain post, not sticky: only subscribers registered at this moment receive the
        // result.
        eventBus.post(
            CreateBoxType2AqsatValidationDataPresenter(
                createBoxType2AqsatValidationDataModel.aqsatBoxValidRes
            )
        )
        // After unregistering, another validateInfo call is needed before a further result is
        // relayed.
        eventBus.unregister(this)
    }

    // This is an empty handler for the posted type. Because the instance is still registered
    // during the post above, it is among the receivers.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2cat10(createBoxValidationDataPresenter: CreateBoxType2AqsatValidationDataPresenter) {

    }
}
