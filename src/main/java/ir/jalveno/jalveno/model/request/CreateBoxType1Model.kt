/*
 * Creates or edits a type-1 box through CreateBoxConnection and reports each outcome as a
 * BoxCreatedDataModel on the default EventBus. The callbacks do not unregister; the instance
 * unregisters in its own subscriber when a BoxCreatedDataModel arrives, which can come from any
 * sender of that type. Creation sends back the new box id and type, while editing sends only the
 * success flag.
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateBoxType1Model() {

    private val eventBus = EventBus.getDefault()

    init {
        eventBus.register(this@CreateBoxType1Model)
    }


    fun create(createNewBoxType1Data: CreateNewBoxType1Data) {

        val createBoxConnection = object : CreateBoxConnection() {
            override fun onSuccess(createBoxResponse: CreateBoxResponse) {
                // toString on a null response or id gives the text "null", so the id and type
                // fields receive "null" rather than null when the reply lacks them.
                val boxCreatedDataModel =
                    BoxCreatedDataModel(
                        true,
                        "ok",
                        createBoxResponse.response?.id.toString(),
                        createBoxResponse.response?.type.toString()
                    )
                eventBus.post(boxCreatedDataModel)
            }

            override fun onFailed(s: String) {
                // Create and edit failures post the same fixed message with null id and type, so
                // the event alone does not show which operation failed.
                val boxCreatedDataModel =
                    BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور", null, null)
                eventBus.post(boxCreatedDataModel)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {
            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
            }

            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {
            }

        }

        createBoxConnection.createBoxType1(createNewBoxType1Data)

    }

    fun edit(createNewBoxType1Data: CreateNewBoxType1Data) {

        val createBoxConnection = object : CreateBoxConnection() {
            override fun onSuccess(createBoxResponse: CreateBoxResponse) {
                val boxCreatedDataModel =
                    BoxCreatedDataModel(
                        true,
                        "ok",
                        null,
                        null
                    )
                eventBus.post(boxCreatedDataModel)
            }

            override fun onSuccessHamyariAqsat(createBoxResponse: CreateHamyariAqsatResponse) {
                TODO("Not yet implemented")
            }

            override fun onSuccessHamyariVaqf(createBoxResponse: CreateHamyariVaqfResponse) {
                TODO("Not yet implemented")
            }

            override fun onFailed(s: String) {
                val boxCreatedDataModel =
                    BoxCreatedDataModel(false, "خطا در برقراری ارتباط با سرور", null, null)
                eventBus.post(boxCreatedDataModel)
            }

            override fun onSuccessHamyariVam(createBoxResponse: CreateHamyariVamResponse) {
            }

        }

        createBoxConnection.editBox(createNewBoxType1Data)

    }


    /**
     * In MAIN thread mode this runs on the main thread; a post from a background thread is queued,
     * so the unregister happens after that post returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxCreated(boxCreatedDataModel: BoxCreatedDataModel) {
        eventBus.unregisterIfRegistered(this@CreateBoxType1Model)
    }
}
