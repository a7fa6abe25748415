/*
 * Fetches the chat list, turns each non-null chat into a TempChat and posts the kept ones as one
 * MessagesInfoDataModel on the default EventBus. Only chats whose last message has a userId are
 * kept. The instance registers in init and removes itself when its own MessagesInfoDataModel
 * arrives, so one instance serves one successful request; on failure nothing is posted and it
 * stays registered.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ChatListConnection
import ir.jalveno.jalveno.model.connection.entity.ChatListResponse
import ir.jalveno.jalveno.model.data.MessagesInfoDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageInfoModel {

    private lateinit var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    /**
     * Runs on the main thread after the post in onSuccess and unregisters this instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_MessagetInfo(event: MessagesInfoDataModel) {
        eventBus.unregisterIfRegistered(this)
    }

    fun getMessageInfo() {
        object : ChatListConnection() {
            override fun onFailed(message: String) {
            }

            override fun onSuccess(authDetailsResponse: ChatListResponse) {
                val chatList = ArrayList<TempChat>()
                for (item in authDetailsResponse.response!!) {
                    if (item != null) {
                        // A chat is shown only when its last message has a sender; lastMessage
                        // itself must not be null or !! throws.
                        val show = item.lastMessage!!.userId !=null

                        // Chats with type 2 are treated as groups; a null type throws at !!.
                        val isGroup = item.type!! == 2

                        // Preview text is sender and content joined by a colon, e.g. fullname "A"
                        // and content "hi" give "A:hi".
                        val lastComments = if (item.lastMessage!!.userId != null) {
                            item.lastMessage.fullname + ":" + item.lastMessage.content
                        } else {
                            ""
                        }
                        var name = if (item.type == null) {
                            item.name!!
                        } else {
                            when (item.type) {
                                // Group chats get a fixed label plus teamTypeName in front of the
                                // chat name.
                                2 -> "صندوق " + item.teamTypeName + " " + item.name!!
                                else -> item.name!!
                            }
                        }

                        val fullName = if (item.lastMessage.userId !=null){
                            item.lastMessage.fullname!!
                        }else{
                            ""
                        }

                        val content = if (item.lastMessage.userId !=null){
                            item.lastMessage.content.toString()
                        }else{
                            ""
                        }

                        // unreadCount is always "0" here, so unreadExists is always false for
                        // these items.
                        val newItem = TempChat(
                            show = show,
                            isGroup = isGroup,
                            lastMeaageSenderName = fullName,
                            lastComment = content,
                            desc = lastComments,
                            name = name,
                            image = listOf(item.avatar.toString()),
                            id = item.chatId!!,
                            unreadCount = "0",
                            persiaTime = if(item.lastMessage.userId !=null) item.lastMessage.datetime!! else ""
                        )

                        // Chats without a sender on their last message are dropped.
                        if(newItem.show){
                            chatList.add(newItem)
                        }

                    }
                }
                eventBus.post(
                    MessagesInfoDataModel(chatList)
                )
            }
        }.getChats()
    }

    /**
     * Flattened view of one chat row built from ChatListResponse.
     */
    class TempChat(
        val show: Boolean,
        val isGroup: Boolean,
        val desc: String,
        val name: String,
        val lastMeaageSenderName: String,
        val lastComment: String,
        val image: List<String>,
        val id: Int,
        val unreadCount: String,
        val persiaTime: String
    ){
        /**
         * Computed once at construction from unreadCount; a non-numeric string throws
         * NumberFormatException.
         */
        var unreadExists = unreadCount.toInt() > 0
    }
}
