/*
 * Shows one person-to-person chat: a header with name and avatar, a paged message list, and an
 * input that sends text. Data arrives through sticky EventBus events. ChatInfoData opens the chat
 * and triggers the first page request, P2PchatInfoDataPresenter events fill the adapter, and
 * MessageSignal events push live messages. The addMessagesIsNeed flag links page requests to
 * replies: each request sets it and the next info event consumes it. Saver's message status
 * records whether this chat is on screen and decides whether notifications are cleared. Two nested
 * abstract classes wrap Retrofit calls, turning a raw string body into a typed response or an
 * error text.
 */
package ir.jalveno.jalveno.view.activity

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter

import de.hdodenhof.circleimageview.CircleImageView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.api.SendMessageApi
import ir.jalveno.jalveno.model.connection.api.SingleMessageApi
import ir.jalveno.jalveno.model.connection.entity.ErrorMessageResponse
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessageSignal
import ir.jalveno.jalveno.model.connection.entity.messagedata.SendMessageResponse
import ir.jalveno.jalveno.model.connection.entity.messagedata.SingleMessageResponse
import ir.jalveno.jalveno.model.connection.setup.RetrofitClient
import ir.jalveno.jalveno.model.data.Message
import ir.jalveno.jalveno.model.data.User
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.P2PchatInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.P2PchatInfoPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.view.adapter.MyMessagesAdapter
import ir.jalveno.jalveno.view.custom_view.CustomIncomingMessageViewHolder
import ir.jalveno.jalveno.view.custom_view.CustomOutcomingMessageViewHolder
import ir.jalveno.jalveno.view.custom_view.MyChatInput
import ir.jalveno.jalveno.view.toastShort

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleMessage : AppCompatActivity() {

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * currentChatId stays empty until runPage has run, so the first resume after creation leaves
     * the status alone; the chat-info handler sets it instead.
     */
    override fun onResume() {
        super.onResume()
        if (currentChatId != "") {
            Saver.setMessageStatus(true, currentChatId)
        }
        cleanNotif()
    }

    /**
     * Cancels every notification the app has shown, but only when the stored status points at the
     * chat open here. With no chat open, currentChatId is empty and matches only an empty stored
     * id.
     */
    private fun cleanNotif() {
        if (currentChatId == Saver.getMessageStatus().chatId) {
            notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
    }

    /**
     * Entry point for a chat, fed by a sticky ChatInfoData. The sticky copy is removed first so
     * the next onStart does not deliver it again and reload the page. Only the first image is
     * read, so an empty images list throws here. Box info for the same chat id is then requested
     * from SingleBoxPresenter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onContactPublicInfoRecievedFromLastActivity(publicContactInfo: ChatInfoData) {
        EventBus.getDefault().removeStickyEvent(publicContactInfo)
        Saver.setMessageStatus(true, publicContactInfo.chatId)
        Saver.saveLastMessageSenderId(publicContactInfo.chatId)

        runPage(publicContactInfo.chatId, publicContactInfo.chatName, publicContactInfo.images[0])
        SingleBoxPresenter().getBoxInfo(publicContactInfo.chatId)
    }

    private lateinit var currentBoxData: SingleBoxDataPresenter

    /**
     * Keeps the latest box info. The sticky event is left in place, so it is handed over again on
     * each registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxInfo(singleBoxDataPresenter: SingleBoxDataPresenter) {
        currentBoxData = singleBoxDataPresenter
    }

    /**
     * Compares ids as strings against Saver.myId. Throws if currentBoxData has not been set
     * yet.
     */
    private fun imInThisGroupMessage(): Boolean {
        for (item in currentBoxData.box.listOfWinners) {
            if (item.id.toString() == Saver.myId) return true
        }
        for (item in currentBoxData.box.listOfRemainingPeople) {
            if (item.id.toString() == Saver.myId) return true
        }
        return false
    }

    /**
     * p2pChatPresenter is created in runPage, and both the load-more listener and oneMessageArived
     * use it, so they must not run before a chat has been opened. adapter is built in onCreate,
     * which runs before onStart registers for events, so the event handlers can use it.
     */
    lateinit var p2pChatPresenter: P2PchatInfoPresenter
    lateinit var adapter: MyMessagesAdapter<IMessage>

    fun runPage(chatId: String, chatName: String, image: String) {
        p2pChatPresenter = P2PchatInfoPresenter()
        currentChatId = chatId
        val txtProfileName = findViewById<TextView>(R.id.txtProfileName)
        txtProfileName.text = chatName
        val imgProfile = findViewById<CircleImageView>(R.id.imgProfile)
        if (image.contains("https://")) {
            Glide.with(this)
                .load(image).into(imgProfile)
        } else {
            Glide.with(this)
                .load(R.drawable.placeholder).into(imgProfile)
        }
        addMessagesIsNeed = true

        p2pChatPresenter.getInfo("20", "1", chatId, "1")
    }

    /**
     * Copied from each page reply and compared by load-more. localIsMore starts true so a scroll
     * can request more before any reply has come.
     */
    private var localTotalItemCount: Int = 0
    private var localIsMore: Boolean = true

    /**
     * The counters are always refreshed, but rows change only when a request has set
     * addMessagesIsNeed. The flag is then cleared, so one request adds one page. A page-1 reply
     * clears the list and resets the adapter's page counter; this is how sending or receiving a
     * message reloads the newest messages in place. Later pages are added to the end, as older
     * history.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(p2PchtInfoDataPresenter: P2PchatInfoDataPresenter) {
        EventBus.getDefault().removeStickyEvent(p2PchtInfoDataPresenter)
        localTotalItemCount = p2PchtInfoDataPresenter.totoalItemCount
        localIsMore = p2PchtInfoDataPresenter.isMore
        if (addMessagesIsNeed) {
            if (p2PchtInfoDataPresenter.currentPage == 1) {
                adapter.clear()
                adapter.setFirstPage(1)
            }
            adapter.addToEnd(p2PchtInfoDataPresenter.chatList, true)
            addMessagesIsNeed = false
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMo_MessageSocket(messageSignal: MessageSignal) {
        EventBus.getDefault().removeStickyEvent(messageSignal)
        val message = messageSignal.message!!
        if (message.type == 1) {
            // Messages of the open chat, or own messages sent from another client
            if (currentChatId == message.userId.toString() ||
                message.userId.toString() == Saver.myId && message.clientId != Saver.myId
            ) {
                oneMessageArived(
                    Message(
                        message.id.toString(), User(
                            messageSignal.user!!.id.toString(),
                            messageSignal.user!!.fullname!!,
                            messageSignal.user!!.avatar.toString(), true
                        ), message.content, message.datetime.toString()
                    )
                )
            }
        }
    }

    /**
     * Marks this chat as no longer on screen, so Saver's status stops pointing at it while paused.
     */
    override fun onPause() {
        Saver.setMessageStatus(false, currentChatId)
        super.onPause()
    }

    /**
     * Clears the status again, then unregisters to pair with the registration in onStart.
     */
    override fun onStop() {
        Saver.setMessageStatus(false, currentChatId)
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * currentChatId is empty until runPage sets it; onResume and cleanNotif depend on that.
     * addMessagesIsNeed decides whether onPre_Info touches rows.
     */
    private lateinit var messageHolder: MessageHolders
    var currentChatId = ""
    var addMessagesIsNeed = false
    lateinit var notificationManager: NotificationManager
    /**
     * Builds the message view with custom holders for incoming and outgoing text, plus a date
     * header layout. The adapter receives Saver.myId as the sender id; chatkit compares it with
     * each message's user id to pick the outgoing holder. With a null image loader, chatkit loads
     * no avatars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_message)
        messageHolder = MessageHolders()
        messageHolder.setOutcomingTextConfig(
            CustomOutcomingMessageViewHolder::class.java,
            R.layout.custom_outcoming_layout_text
        )
        messageHolder.setIncomingTextConfig(
            CustomIncomingMessageViewHolder::class.java,
            R.layout.custom_incoming_layout_text
        )
        messageHolder.setDateHeaderLayout(R.layout.custom_header_messages)

        adapter = MyMessagesAdapter<IMessage>(
            Saver.myId, messageHolder, null
        )

        adapter.setLoadMoreListener(object : MessagesListAdapter.OnLoadMoreListener {
            // chatkit passes the next page number and the count already shown. Example: 20 rows
            // shown, a total of 45, and isMore true, so the page is requested and the flag set so
            // its reply is appended. With 45 rows shown, nothing is requested.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (totalItemsCount < localTotalItemCount && localIsMore) {
                    p2pChatPresenter.getInfo(
                        "20",
                        "1",
                        currentChatId,
                        page.toString()
                    )
                    addMessagesIsNeed = true
                }
            }
        })
        val input = findViewById<MyChatInput>(R.id.input)
        // Returning true tells chatkit the text was accepted, so it clears the field; returning
        // false keeps it. The temporary row uses id "0" and an empty date. Its name is
        // force-unwrapped from the stored profile, so a missing profile throws.
        input.setInputListener { input ->
            if (findViewById<MyChatInput>(R.id.input).isTextValid) {
                // Shown right away, before the server confirms it
                adapter.addToStart(
                    Message(
                        "0",
                        User(
                            Saver.getDefaultProfileInfo()?.responseForDetails?.id.toString(),
                            Saver.getDefaultProfileInfo()?.responseForDetails?.fullname!!,
                            "",
                            true
                        ),
                        input.toString(),
                        ""
                    )
                    , true
                )

                // On success, the server's copy goes through oneMessageArived, whose page-1 reload
                // clears the list, including the temporary row. The two lines after it request
                // page 1 again and set the flag. On failure only a toast appears, and the
                // temporary row stays.
                object :
                    SendMessageConnection() {
                    override fun onSuccess(sendMessageResponse: SendMessageResponse) {
                        oneMessageArived(
                            Message(
                                sendMessageResponse.responseForSendMessage!!.id.toString(),
                                User(
                                    sendMessageResponse.responseForSendMessage!!.userId.toString(),
                                    Saver.getDefaultProfileInfo()?.responseForDetails?.fullname!!,
                                    "",
                                    true
                                ),
                                input.toString(),
                                sendMessageResponse.responseForSendMessage!!.datetime.toString()
                            )
                        )
                        p2pChatPresenter.getInfo("20","1", currentChatId, "1")
                        addMessagesIsNeed=true
                    }

                    override fun onFailed(string: String) {
                        toastShort(
                            "متاسفانه مشکلی در سرور رخ داده",
                            this@SingleMessage
                        )
                    }

                }.send(
                    currentChatId,
                    Saver.myId.toString(),
                    "1",
                    input.toString()
                )

                return@setInputListener true
            }
            return@setInputListener false
        }
        // Starts the adapter's paging at page 1 before the list is attached; onPre_Info does the
        // same reset on each page-1 reply.
        adapter.setFirstPage(1)
        val messagesList = findViewById<MessagesList>(R.id.messagesList)
        messagesList.setAdapter(adapter)
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

    }//End onCreate

    /**
     * Used for both socket messages and confirmed sends. It shows the message at once and scrolls
     * to it, then requests page 1 so that reply rebuilds the list from server data.
     */
    fun oneMessageArived(message: Message) {
        adapter.addToStart(message, true)
        p2pChatPresenter.getInfo("20","1", currentChatId, "1")
        addMessagesIsNeed=true
    }

    /**
     * Callers subclass this anonymously and call send. The response body is read as a raw string
     * and parsed here, so the outcome reaches the caller through onSuccess or onFailed.
     */
    abstract class SendMessageConnection {
        abstract fun onSuccess(sendMessageResponse: SendMessageResponse)
        abstract fun onFailed(string: String)

        fun send(chatId: String, clientId: String, type: String, content: String) {
            var retrofitSendMessageApi: SendMessageApi? = null
            var sendMessage: Call<String?>? = null

            retrofitSendMessageApi = RetrofitClient.getClient("https://core.service.example/api/")?.create(
                    SendMessageApi::class.java
                )

            // The parameter order differs between the two: send takes chatId, clientId, type,
            // content, while the API call takes chatId, type, content, clientId.
            sendMessage = retrofitSendMessageApi?.send(chatId, type, content, clientId) as Call<String?>?

            sendMessage?.enqueue(object : Callback<String?> {
                // The body is first read as SendMessageResponse and counts as success only if
                // responseForSendMessage.chatId is set. A null responseForSendMessage throws at
                // !!, and like any parse error it falls through to reading the body as
                // ErrorMessageResponse. If that error has no message, or the body is null, the
                // outer catch passes the fixed text to onFailed.
                override fun onResponse(call: Call<String?>, response: Response<String?>?) {
                    try {
                        val gson = Gson()
                        var isSuccess = false
                        var singleMessage: Any? = null
                        try {
                            singleMessage = gson.fromJson(
                                response!!.body(),
                                SendMessageResponse::class.java
                            )
                            if ((singleMessage as SendMessageResponse).responseForSendMessage!!.chatId != null)
                                isSuccess = true
                            else
                                singleMessage = gson.fromJson(
                                    response.body(),
                                    ErrorMessageResponse::class.java
                                )

                        } catch (e: Exception) {
                            singleMessage = gson.fromJson(
                                response!!.body(),
                                ErrorMessageResponse::class.java
                            )
                        }

                        if (isSuccess) {
                            if ((singleMessage as SendMessageResponse).responseForSendMessage!!.chatId != null)
                                onSuccess(singleMessage)
                        } else {
                            onFailed((singleMessage as ErrorMessageResponse).response!!.message!!)
                        }
                    } catch (e: Exception) {
                        onFailed("خطا در ارتباط با سرور")
                    }
                }

                // Network and conversion failures give the same fixed text as parse errors, so
                // callers cannot tell them apart.
                override fun onFailure(call: Call<String?>?, t: Throwable) {
                    onFailed("خطا در ارتباط با سرور")
                }
            })
        }

    }

    /**
     * Same shape as SendMessageConnection, but it fetches one message by id. Success requires
     * responseForSingleMessage.id to be non-null; otherwise the body is read as
     * ErrorMessageResponse.
     */
    abstract class GetMessageConnection {
        abstract fun onSuccess(singleMessageResponse: SingleMessageResponse)
        abstract fun onFailed(string: String)

        fun get(messageId: String) {
            var retrofitSingleMessage: SingleMessageApi? = null
            var singleMessage: Call<String?>? = null

            retrofitSingleMessage = RetrofitClient.getClient("https://core.service.example/api/")?.create(
                    SingleMessageApi::class.java
                )

            singleMessage = retrofitSingleMessage?.recieveMessage(messageId) as Call<String?>?

            singleMessage?.enqueue(object : Callback<String?> {
                // Parsing follows the same two-step fallback as in send. A null body or a missing
                // error message ends in the outer catch with the fixed text.
                override fun onResponse(call: Call<String?>, response: Response<String?>?) {
                    try {
                        val gson = Gson()
                        var isSuccess = false
                        var singleMessage: Any? = null
                        try {
                            singleMessage = gson.fromJson(
                                response!!.body(),
                                SingleMessageResponse::class.java
                            )
                            if ((singleMessage as SingleMessageResponse).responseForSingleMessage!!.id != null)
                                isSuccess = true
                            else
                                singleMessage = gson.fromJson(
                                    response.body(),
                                    ErrorMessageResponse::class.java
                                )

                        } catch (e: Exception) {
                            singleMessage = gson.fromJson(
                                response!!.body(),
                                ErrorMessageResponse::class.java
                            )
                        }

                        if (isSuccess) {
                            if ((singleMessage as SingleMessageResponse).responseForSingleMessage!!.id != null)
                                onSuccess(singleMessage as SingleMessageResponse)
                        } else {
                            onFailed((singleMessage as ErrorMessageResponse).response!!.message!!)
                        }
                    } catch (e: Exception) {
                        onFailed("خطا در ارتباط با سرور")
                    }
                }

                override fun onFailure(call: Call<String?>?, t: Throwable) {
                    onFailed("خطا در ارتباط با سرور")
                }
            })
        }

    }

    companion object {
        const val KEY_MESSAGE = "message"
    }
}
