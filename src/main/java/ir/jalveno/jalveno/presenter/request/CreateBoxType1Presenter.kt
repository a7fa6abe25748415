/*
 * Sends a type-1 box create or edit request to its model and relays the model's
 * BoxCreatedDataModel reply as a BoxCreatedDataPresnter on the default EventBus. Create and edit
 * take the same data type and share the same reply path, so nothing in the posted event shows
 * which call produced it.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.BoxCreatedDataModel
import ir.jalveno.jalveno.model.request.CreateBoxType1Model
import ir.jalveno.jalveno.presenter.data.BoxCreatedDataPresnter
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType1Presenter {

    private var createBoxModel = CreateBoxType1Model()
    private var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun create(createNewBoxType1Data: CreateNewBoxType1Data) {
        createBoxModel.create(createNewBoxType1Data)
    }

    fun edit(createNewBoxType1Data: CreateNewBoxType1Data) {
        createBoxModel.edit(createNewBoxType1Data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxCreated(model: BoxCreatedDataModel) {

        // boxId and boxSubTypeId are converted with toString here, so subscribers receive both as
        // text.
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
