/*
 * Loads one page of chat messages through MessagesConnection and maps each item to a Message whose
 * sender is a User. It posts the list together with the response's paging fields as a
 * GroupChatInfoDataModel on the default EventBus. The model registers in init and unregisters
 * after either callback, so each instance serves one getInfo call. A failed load posts nothing.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.MessagesConnection
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessagesResponse
import ir.jalveno.jalveno.model.data.GroupChatInfoDataModel
import ir.jalveno.jalveno.model.data.Message
import ir.jalveno.jalveno.model.data.User

import ir.jalveno.jalveno.model.unregisterIfRegistered
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class GroupChatInfoModel {

    private var eventBus: EventBus = EventBus.getDefault()

    init {

        eventBus.register(this)

    }

    /**
     * The arguments reach getMessages in a different order from the one received: chat_id, limit,
     * page, type.
     */
    fun getInfo(limit: String, type: String, chat_id: String, page: String) {
        // A fresh list per call, filled inside the success callback and then handed to the event.
        val messages = mutableListOf<Message>()
        object : MessagesConnection() {

            override fun onSuccess(messagesResponse: MessagesResponse) {


                // The callback requires items, each item, its user, the user's fullname and the
                // datetime to be non-null. The id and avatar are stringified, content passes
                // through unchanged and the User's last argument is always false.
                messagesResponse.responseForMessages?.items!!.forEach { item ->
                    messages.add(
                        Message(item!!.id.toString(),
                            User(item.userOfMessage!!.id.toString(),
                                item.userOfMessage!!.fullname!!,
                                item.userOfMessage!!.avatar.toString(),
                                false
                            ),
                            item.content,
                            item.datetime!!
                        )
                    )
                }
                // total, isMore and currentPage are copied from the same response that supplied
                // the items.
                eventBus.post(
                    GroupChatInfoDataModel(messages, messagesResponse.responseForMessages.total!!,
                        messagesResponse.responseForMessages.isMore!!
                        ,messagesResponse.responseForMessages.currentPage!!
                    ))
                eventBus.unregisterIfRegistered(this@GroupChatInfoModel)
            }

            // Failure only unregisters, so listeners receive no event at all for a failed load.
            override fun onFailed(s: String) {
                eventBus.unregisterIfRegistered(this@GroupChatInfoModel)
            }
        }.getMessages(chat_id, limit, page, type)
    }

    private fun getMessages(): MutableList<Message> {
        return mutableListOf()
    }

    /**
     * Parses dateString with the given pattern under a Locale built from "FA". Text that does not
     * match the pattern throws ParseException.
     */
    @Throws(ParseException::class)
    private fun getDate(dateString: String, dateFormatString: String): Date {
        val dateFormat = SimpleDateFormat(dateFormatString, Locale("FA"))
        return dateFormat.parse(dateString)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(groupChatInfoDataModel: GroupChatInfoDataModel) {

    }
}
