/*
 * Sends type-2 box requests to its model, in three create variants plus an edit, and relays the
 * shared BoxCreatedDataModel reply as a BoxCreatedDataPresnter on the default EventBus. It
 * subscribes to the same reply type as CreateBoxType1Presenter. While instances of both are
 * registered, each of them re-posts the same reply.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.BoxCreatedDataModel
import ir.jalveno.jalveno.model.request.CreateBoxType2Model
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType2Presenter {

    private var createBoxModel = CreateBoxType2Model()
    private var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    /**
     * The aqsat and vaqf variants take their own step-2 data types, while createVam below takes
     * CreateNewBoxType2Data.
     */
    fun createAqsat(createNewBoxType2AqsatStep2Data: CreateNewBoxType2AqsatStep2Data) {
        createBoxModel.createAqsat(createNewBoxType2AqsatStep2Data)
    }

    fun createVaqf(createNewBoxType2VaqfStep2Data: CreateNewBoxType2VaqfStep2Data) {
        createBoxModel.createVaqf(createNewBoxType2VaqfStep2Data)
    }

    fun createVam(createNewBoxType2Data: CreateNewBoxType2Data) {
        createBoxModel.createVam(createNewBoxType2Data)
    }

    /**
     * The edit call takes CreateNewBoxType1Data, the same type that the type-1 presenter's edit
     * takes.
     */
    fun edit(createNewBoxType1Data: CreateNewBoxType1Data) {
        createBoxModel.edit(createNewBoxType1Data)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxCreated(model: BoxCreatedDataModel) {

        // This uses the same mapping as the type-1 presenter, with both ids converted to strings
        // before posting.
        eventBus.post(
            BoxCreatedDataPresnter(
                model.isSuccess,
                model.message,
                model.boxId.toString(),
                model.boxSubTypeId.toString()
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_BoxCreated(presnter: BoxCreatedDataPresnter) {}
}
