/*
 * Loads one page of messages for a chat, maps each item to a Message with its sender as a User,
 * and posts them with total, isMore and currentPage as a P2PchatInfoDataModel. The instance
 * unregisters from the default EventBus on both outcomes; a failure posts nothing.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.MessagesConnection
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessagesResponse
import ir.jalveno.jalveno.model.data.Message
import ir.jalveno.jalveno.model.data.P2PchatInfoDataModel
import ir.jalveno.jalveno.model.data.User
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class P2PchatInfoModel {

    private lateinit var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(event: P2PchatInfoDataModel) {

    }

    /**
     * The connection takes the arguments in a different order: chat_id, limit, page, type.
     */
    fun getInfo(limit: String, type: String, chat_id: String, page: String) {
        val messageList = ArrayList<Message>()
        object : MessagesConnection() {
            override fun onFailed(message: String) {
                eventBus.unregisterIfRegistered(this@P2PchatInfoModel)
            }

            override fun onSuccess(authDetailsResponse: MessagesResponse) {
                // Unregistering comes before the mapping loop, so it still happens if a !! below
                // throws.
                eventBus.unregisterIfRegistered(this@P2PchatInfoModel)
                // A null items list or null element throws NullPointerException; each sender
                // becomes a User whose last argument is false.
                for (item in authDetailsResponse.responseForMessages?.items!!) {
                    val newItem = Message(
                        id = item!!.id.toString(),
                        user = User(
                            item.userOfMessage!!.id.toString(),
                            item.userOfMessage.fullname!!,
                            item.userOfMessage.avatar.toString(),
                            false
                        ),
                        text = item.content,
                        persianDate = item.datetime!!
                    )


                    messageList.add(newItem)
                }

                // total, isMore and currentPage must all be present or !! throws before anything
                // is posted.
                eventBus.post(P2PchatInfoDataModel(
                    messageList, authDetailsResponse.responseForMessages.total!!,
                    authDetailsResponse.responseForMessages.isMore!!,
                    authDetailsResponse.responseForMessages.currentPage!!
                )
                )

            }
        }.getMessages(chat_id, limit, page, type)

    }


    /**
     * Parses text with the given SimpleDateFormat pattern; parse throws ParseException when the
     * text does not match.
     */
    private fun getDate(epochTime: String, format: String): Date {
        // Locale stores the language code in lower case, as "fa".
        val formatter = SimpleDateFormat(format, Locale("FA"))

        return formatter.parse(epochTime)
    }

}
