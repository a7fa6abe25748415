/*
 * Sends box-creation and box-edit requests through CreateBoxConnection and reports each outcome as
 * a BoxCreatedDataModel posted on the default EventBus. Each public method builds a one-off
 * anonymous CreateBoxConnection, overrides every callback but fills in only the ones its own
 * request answers, and then starts the request. The answering callback posts the result and then
 * unregisters this model. The model registers itself when constructed, so an instance is meant for
 * a single request: after the first answered callback it is no longer a subscriber.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.CreateBoxConnection
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.data.BoxCreatedDataModel
import ir.jalveno.jalveno.model.data.CreateHamyariAqsatResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVamResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVaqfResponse
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType1Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2AqsatStep2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2VaqfStep2Data

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class CreateBoxType2Model {
    /**
     * Every request callback posts here, and it is the process-wide default bus, so listeners
     * anywhere in the app receive the results.
     */
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        // EventBus rejects a subscriber class with no @Subscribe method, which is why the empty
        // onMo_BoxCreated is kept.
        eventBus.register(this)
    }

    /**
     * Uses createBoxType2CatId9 and answers only onSuccessHamyariVam and onFailed, both tagging
     * the result with "9". On success the id is stringified after a safe call, so a null response
     * gives the text "null" rather than failing.
     */
    fun createVam(createNewBoxType2Data: CreateNewBoxType2Data) {
        object : CreateBoxConnection() {
            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {
                eventBus.post(BoxCreatedDataModel(true, "ok",
                    createBoxResponse.response?.id.toString(), "9"))
                // The qualified this unregisters the outer model, not the anonymous connection
                // object.
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {

            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
                TODO("Not yet implemented")
            }

            /**
             * The connection's message s is ignored; a fixed error text is posted with no id,
             * keeping the same tag as success.
             */
            override fun onFailed(s: String) {
                eventBus.post(BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور",
                    null, "9"))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccess(createBoxResponse: CreateBoxResponse) {

            }
        }.createBoxType2CatId9(createNewBoxType2Data)
    }

    /**
     * Same pattern as createVam, but it takes CreateNewBoxType2AqsatStep2Data, calls
     * createBoxType2CatId10 and answers onSuccessHamyariAqsat and onFailed with tag "10".
     */
    fun createAqsat(createNewBoxType2Data: CreateNewBoxType2AqsatStep2Data) {
        object : CreateBoxConnection() {
            override fun onSuccess(createBoxResponse: CreateBoxResponse) {

            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
                TODO("Not yet implemented")
            }

            override fun onFailed(s: String) {
                eventBus.post(BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور",
                    null, "10"))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {
                eventBus.post(BoxCreatedDataModel(true, "ok",
                    createBoxResponse.response?.id.toString(), "10"))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {

            }
        }.createBoxType2CatId10(createNewBoxType2Data)
    }

    /**
     * Calls createBoxType2CatId13 and answers onSuccessHamyariVaqf and onFailed with tag "13".
     */
    fun createVaqf(createNewBoxType2Data: CreateNewBoxType2VaqfStep2Data) {
        object : CreateBoxConnection() {
            override fun onSuccess(createBoxResponse: CreateBoxResponse) {

            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
                // Unlike the other success paths, the second field carries the new id instead of
                // "ok".
                eventBus.post(BoxCreatedDataModel(true, createBoxResponse.response!!.id.toString(),
                    createBoxResponse.response?.id.toString(), "13"))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {

            }

            override fun onFailed(s: String) {
                eventBus.post(BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور",
                    null, "13"))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {

            }
        }.createBoxType2CatId13(createNewBoxType2Data)
    }

    /**
     * Edits a box from CreateNewBoxType1Data through editBox, answering only the plain onSuccess
     * and onFailed. Both post a null id and a null tag, so an edit result carries neither.
     */
    fun edit(createNewBoxType1Data: CreateNewBoxType1Data) {
        object : CreateBoxConnection() {
            override fun onSuccess(createBoxResponse: CreateBoxResponse) {
                eventBus.post(BoxCreatedDataModel(true, "ok",
                    null, null))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
                TODO("Not yet implemented")
            }

            override fun onFailed(s: String) {
                eventBus.post(BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور",
                    null, null))
                eventBus.unregisterIfRegistered(this@CreateBoxType2Model)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {

            }

            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {

            }
        }.editBox(createNewBoxType1Data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxCreated(boxCreatedDataModel: BoxCreatedDataModel) {

    }
}
