/*
 * Relays one validation round over the default EventBus. validateInfo registers this instance and
 * hands the CreateNewBoxType2DeptStep2Data to the model. onMo_BoxType2DeptinfoValidatedS2 receives
 * the model's result on the main thread, reposts only deptBoxValidRes as a
 * CreateBoxType2DeptValidationDataPresenter and unregisters.
 */
package ir.jalveno.jalveno.presenter.validate

import ir.jalveno.jalveno.model.data.CreateBoxType2DeptValidationDataModel
import ir.jalveno.jalveno.model.validate.CreateBoxType2DeptValidationModel
import ir.jalveno.jalveno.presenter.data.CreateBoxType2DeptValidationDataPresenter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2DeptStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2DeptValidationPresenter
{
    private val createBoxType2DeptValidationModel: CreateBoxType2DeptValidationModel =
        CreateBoxType2DeptValidationModel()
    private var eventBus: EventBus = EventBus.getDefault()

    fun validateInfo(createNewBoxType2DeptStep2Data: CreateNewBoxType2DeptStep2Data) {

        // Registered until the model's result has been relayed
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        createBoxType2DeptValidationModel.validateInfo(createNewBoxType2DeptStep2Data)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxType2DeptinfoValidatedS2(createBoxType2DeptValidationDataModel: CreateBoxType2DeptValidationDataModel) {

        // This post is not sticky, so a subscriber that registers after it misses this result.
        eventBus.post(
            CreateBoxType2DeptValidationDataPresenter(
                createBoxType2DeptValidationDataModel.deptBoxValidRes
            )
        )
        // From here on the instance ignores results until validateInfo registers it again.
        eventBus.unregister(this)
    }

    // This empty subscriber is still registered when the post above runs, so it receives that
    // post.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxInfoValidatedS2(createBoxValidationDataPresenter: CreateBoxType2DeptValidationDataPresenter) {

    }
}
