/*
 * Shows a group chat screen. The chat's identity, box data, message pages and live messages all
 * arrive as sticky EventBus events, and message pages are requested through
 * GroupChatInfoPresenter. Returned pages are added to a ChatKit list through MyMessagesAdapter,
 * but only when addMessagesIsNeed was set by the code that made the request. Typed text is shown
 * at once, sent through SingleMessage.SendMessageConnection, and the list is rebuilt from page 1
 * on success. Saver is told whether this chat is open on resume, pause and stop, and cleanNotif
 * reads that status.
 */
package ir.jalveno.jalveno.view.activity

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.messages.MessageHolders

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.entity.messagedata.MessageSignal
import ir.jalveno.jalveno.model.connection.entity.messagedata.SendMessageResponse
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.GroupChatInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.GroupChatInfoPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.view.adapter.MyMessagesAdapter
import ir.jalveno.jalveno.view.custom_view.CustomIncomingMessageViewHolder
import ir.jalveno.jalveno.view.custom_view.CustomOutcomingMessageViewHolder
import ir.jalveno.jalveno.view.toastShort

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_group_message.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupMessage : AppCompatActivity() {

    private lateinit var messageHolder: MessageHolders
    /**
     * Set only by onPre_SingleBoxInfo and read only by imInThisGroupMessage.
     */
    private lateinit var currentBoxData: SingleBoxDataPresenter
    private var currentChatInfoTemp:ChatInfoData?=null
    /**
     * Paging limits copied from the latest page result. The load-more listener asks for another
     * page only while these allow it.
     */
    private var localIsMore = true
    private var localTotalItemCount = 0
    lateinit var groupChatPresenter: GroupChatInfoPresenter
    /**
     * Set to true whenever a page request is made, and reset by onPre_Info once that page is
     * added. While it is false, results only update the paging limits.
     */
    private var addMessagesIsNeed = false
    private lateinit var adapter: MyMessagesAdapter<IMessage>
    lateinit var imageLoader: ImageLoader
    lateinit var notificationManager: NotificationManager
    /**
     * Stays empty until the chat-info event arrives, and onResume checks for that.
     */
    private var currentChatId=""
    override fun onStart() {
        super.onStart()
        // EventBus hands over pending sticky events during register. Because onStart runs after
        // onCreate, the adapter exists before any handler uses it.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        Saver.setMessageStatus(false,currentChatId)
        super.onPause()
    }

    override fun onStop() {
        // Sticky events that are posted and not removed while unregistered are delivered again at
        // the next onStart.
        EventBus.getDefault().unregister(this)
        Saver.setMessageStatus(false,currentChatId)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onContactPublicInfoRecievedFromLastActivity(groupContactInfo: ChatInfoData) {
        // Removing the sticky event stops a later onStart from running this setup a second time.
        EventBus.getDefault().removeStickyEvent(groupContactInfo)
        currentChatInfoTemp=groupContactInfo
        groupChatPresenter = GroupChatInfoPresenter()
        currentChatId=groupContactInfo.chatId
        Saver.setMessageStatus(true,groupContactInfo.chatId)
        Saver.saveLastMessageSenderId(currentChatId)
        txtProfileName.text = groupContactInfo.chatName
        // The first image is used for all four views, so images must hold at least one entry.
        Glide.with(this).load(groupContactInfo.images[0]).into(imgProfile1)
        Glide.with(this).load(groupContactInfo.images[0]).into(imgProfile2)
        Glide.with(this).load(groupContactInfo.images[0]).into(imgProfile3)
        Glide.with(this).load(groupContactInfo.images[0]).into(imgProfile4)
        addMessagesIsNeed = true
        // Asks for page "1", with the same fixed leading arguments as every other getInfo call
        // here. The flag set just above lets onPre_Info add the result.
        groupChatPresenter.getInfo("20", "2", groupContactInfo.chatId, "1")
        // The answer arrives as SingleBoxDataPresenter in onPre_SingleBoxInfo.
        SingleBoxPresenter().getBoxInfo(groupContactInfo.chatId)
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_SingleBoxInfo(singleBoxDataPresenter: SingleBoxDataPresenter) {
        currentBoxData=singleBoxDataPresenter
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_Info(groupChtInfoDataPresenter: GroupChatInfoDataPresenter) {
        EventBus.getDefault().removeStickyEvent(groupChtInfoDataPresenter)
            // The paging limits are updated on every result, even when the flag is false.
            localTotalItemCount = groupChtInfoDataPresenter.totoalItemCount
            localIsMore = groupChtInfoDataPresenter.isMore
            if (addMessagesIsNeed) {
                // Page 1 replaces the whole list, and the adapter's first page is reset to 1. Any
                // refresh, such as the one after sending, therefore rebuilds the list instead of
                // adding duplicates.
                if (groupChtInfoDataPresenter.currentPage == 1) {
                    adapter.clear()
                    adapter.setFirstPage(1)
                }
                adapter.addToEnd(groupChtInfoDataPresenter.chatList, true)
                addMessagesIsNeed = false
            }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMo_MessageSocket(messageSignal: MessageSignal) {
        // currentBoxData is lateinit; until onPre_SingleBoxInfo has run, the membership check
        // treats the user as not in this group.
        EventBus.getDefault().removeStickyEvent(messageSignal)
        // The message is handled only when the user is a member of this group and its type is 2.
        // The `!!` reads throw if the signal has no message or user.
        if (imInThisGroupMessage())
            if (messageSignal.message!!.type == 2)
                oneMessageArived(
                    ir.jalveno.jalveno.model.data.Message(
                        messageSignal.message!!.id.toString(),
                        ir.jalveno.jalveno.model.data.User(
                            messageSignal.user!!.id.toString(),
                            messageSignal.user!!.fullname!!,
                            messageSignal.user!!.avatar.toString(),
                            true
                        ),
                        messageSignal.message!!.content,
                        messageSignal.message!!.datetime.toString()
                    )
                )
    }

    // True when the current user is one of the box's winners or remaining people.
    private fun imInThisGroupMessage(): Boolean {
        if (!::currentBoxData.isInitialized)
            return false
        // Ids are compared as strings with Saver.myId. Winners are checked before remaining
        // people, and the first match returns.
        currentBoxData.box.listOfWinners.forEach { contact: BoxContacts ->
            if (contact.id.toString() == Saver.myId)
                return true
        }
        currentBoxData.box.listOfRemainingPeople.forEach { contact: BoxContacts ->
            if (contact.id.toString() == Saver.myId)
                return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the chat id is still empty, so the chat-info handler sets the status
        // itself.
        if (currentChatId.isNotEmpty())
            Saver.setMessageStatus(true,currentChatId)
        cleanNotif()
    }

    fun cleanNotif() {
        // Every notification of the app is cancelled, but only when Saver's current status chat id
        // equals this chat's id.
        if (currentChatId == Saver.getMessageStatus().chatId) {
            notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_message)
        intent.getStringExtra(KEY_GROUP_MESSAGE)

        imageLoader = ImageLoader { imageView, url, payload ->
            if (url!!.contains("https://"))
                Glide.with(this@GroupMessage).load(url).into(imageView)
            else
                Glide.with(this@GroupMessage).load(R.drawable.placeholder).into(imageView)
        }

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
        adapter = MyMessagesAdapter(Saver.myId, messageHolder, imageLoader)
        // For example, if localTotalItemCount is 45 and the adapter holds 40 with localIsMore
        // true, the listener requests the page ChatKit passes in. If the adapter holds 45, nothing
        // is requested.
        adapter.setLoadMoreListener { page, totalItemsCount ->
            if (totalItemsCount < localTotalItemCount && localIsMore) {
                // groupChatPresenter is lateinit, so this requires the chat-info event to have
                // arrived first.
                groupChatPresenter.getInfo("20", "2", currentChatId, page.toString())
                addMessagesIsNeed = true
            }
        }
        input.setInputListener { text ->
            if (input.isTextValid) {
                val contact = ir.jalveno.jalveno.model.data.User(
                    Saver.getDefaultProfileInfo()?.responseForDetails?.id.toString(),
                    Saver.getDefaultProfileInfo()?.responseForDetails?.fullname!!,
                    "",
                    true
                )
                // A local copy with id "0" and an empty date is shown at the newest end before the
                // server confirms it.
                val firstMessage = ir.jalveno.jalveno.model.data.Message(
                    "0",
                    contact,
                    text.toString(),
                    ""
                )
                adapter.addToStart(firstMessage as IMessage, true)

                // currentChatId is passed as both of the first two send arguments.
                object : SingleMessage.SendMessageConnection() {
                    override fun onSuccess(sendMessageResponse: SendMessageResponse) {
                        val myContactInfo = ir.jalveno.jalveno.model.data.User(
                            sendMessageResponse.responseForSendMessage!!.userId.toString(),
                            Saver.getDefaultProfileInfo()?.responseForDetails?.fullname!!,
                            "",
                            true
                        )
                        val sendedMessageAppearance = ir.jalveno.jalveno.model.data.Message(
                            sendMessageResponse.responseForSendMessage!!.id.toString(),
                            myContactInfo,
                            text.toString(),
                            sendMessageResponse.responseForSendMessage!!.datetime.toString()
                        )
                        // The page-1 reload clears the adapter in onPre_Info, which replaces the
                        // local "0" copy with the server's messages.
                        oneMessageArived(sendedMessageAppearance)
                        groupChatPresenter.getInfo("20", "2", currentChatId, "1")
                        addMessagesIsNeed = true
                    }

                    // On failure only a toast appears, and the local copy stays in the list.
                    override fun onFailed(message: String) {
                        toastShort("متاسفانه مشکلی در سرور رخ داده", this@GroupMessage)
                    }
                }.send(currentChatId, currentChatId, "2", text.toString())
                return@setInputListener true
            }
            return@setInputListener false
        }
        // The page numbering is set before the adapter is attached to the list view.
        adapter.setFirstPage(1)
        messagesList.setAdapter(adapter)
        imgBackS.setOnClickListener {
            onBackPressed()
        }
    }

    fun oneMessageArived(message: ir.jalveno.jalveno.model.data.Message) {
        // The list is rebuilt from page 1 of the server, and the flag tells onPre_Info to clear
        // the list and add that page.
        groupChatPresenter.getInfo("20", "2", currentChatId, "1")
        addMessagesIsNeed = true
    }

    @Throws(ParseException::class)
    private fun getDate(dateString: String?, dateFormatString: String?): Date {
        val locale = Locale("FA")
        return SimpleDateFormat(dateFormatString, locale).parse(dateString)
    }

    companion object {
        /**
         * Extra key read from the intent in onCreate.
         */
        const val KEY_GROUP_MESSAGE = "groupMessage"
    }
}
