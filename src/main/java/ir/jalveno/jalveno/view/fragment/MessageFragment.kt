/*
 * Shows the user's chat list. When the view is created it shows a shimmering skeleton list and
 * asks MessagesInfoPresenter for chats, then swaps the skeleton for the real list when a sticky
 * MessagaesInfoDataPresenter event arrives on EventBus. Subscriptions are live only between
 * onStart and onStop, so results posted while stopped still arrive later only because they are
 * sticky. Tapping a row posts a sticky ChatInfoData and starts the single or group chat activity.
 * A notification event can queue a chat id that is opened after the next load, and the floating
 * button pushes ContactFragment as a child tracked by isAddContactFragment.
 */
package ir.jalveno.jalveno.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.example.rvscroller.RVScroller
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.request.MessageInfoModel
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.presenter.data.LogOutDataPresenter
import ir.jalveno.jalveno.presenter.data.MessagaesInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.MessageBackPressed
import ir.jalveno.jalveno.presenter.request.MessagesInfoPresenter
import ir.jalveno.jalveno.view.activity.Determiner
import ir.jalveno.jalveno.view.activity.GroupMessage
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.SingleMessage
import ir.jalveno.jalveno.view.adapter.LodingAdapter
import ir.jalveno.jalveno.view.adapter.MessageListAdapter

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class MessageFragment : Fragment() {

    /**
     * Cached so onCreateView returns the same inflated view whenever the fragment's view is
     * recreated; the two intents are built only on that first inflation.
     */
    private var thisView: View? = null
    /**
     * Set true on the first row tap and reset in onResume, so extra taps before the chat activity
     * covers this screen launch nothing more.
     */
    var chatStarted: Boolean = false
    /**
     * Built once in onCreateView and reused for every launch from onItemClicked, together with
     * groupMessage.
     */
    private lateinit var singleMessage: Intent
    private lateinit var groupMessage: Intent

    private var messageListPresenter =
        MessagesInfoPresenter()
    var messageListAdapter: MessageListAdapter? = null

    /**
     * Id of a chat to open after the next list load; 0 means none, and onPre_MessageInfo clears it
     * back to 0 after use.
     */
    private var thereIsNewMessage = 0
    /**
     * Bound to rclLoding in onViewCreated; every show() call in ReuestTofill returns a fresh
     * screen that is stored in skeleton.
     */
    lateinit var skeletonScreen: RecyclerViewSkeletonScreen.Builder
    /**
     * Assigned only by ReuestTofill and hidden by onPre_MessageInfo, so a request must have been
     * made before a result is handled.
     */
    private lateinit var skeleton: SkeletonScreen

    /**
     * Becomes true only in setUserVisibleHint, when the fragment turns visible while already
     * resumed.
     */
    private var fragmentResume: Boolean = false
    /**
     * True while the ContactFragment child added by the floating button is attached; both back
     * paths check it before removing that child and restoring the bottom nav.
     */
    var isAddContactFragment = false
    /**
     * Kept so each reload can detach the previous RVScroller listener before adding a new one,
     * leaving only one attached.
     */
    private var fabScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment starts as not visible to the user until a later setUserVisibleHint(true).
        userVisibleHint = false
    }

    override fun onStart() {
        super.onStart()
        // Registering here also delivers the latest sticky event of each subscribed type at once,
        // which is how a list result or a notification posted while stopped reaches this fragment.
        EventBus.getDefault().register(this)


    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both conditions are required; becoming visible before resume leaves the flag unchanged.
        if (isVisibleToUser && isResumed) {
            fragmentResume = true
        }
    }

    /**
     * Removes whatever child sits in message_root_layout using the slide animations; the !! throws
     * if there is none, so callers check isAddContactFragment first.
     */
    fun removeFragmment() {
        val transaction: FragmentTransaction =
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
        transaction.remove(childFragmentManager.findFragmentById(R.id.message_root_layout)!!)
            .commit()
    }

    override fun onResume() {
        super.onResume()

        // Re-enables row taps after returning from a chat activity.
        chatStarted = false
        (activity as MainActivity).cleanNotif()
    }

    /**
     * On logout, opens Determiner and closes this activity together with the activities below it
     * in its task via finishAffinity.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onPre_LogedOut(logOutDataPresenter: LogOutDataPresenter) {
        startActivity(Intent(activity, Determiner::class.java))
        requireActivity().finishAffinity()
    }

    /**
     * Removing the sticky event first means it is handled once and not redelivered on the next
     * register. With iwantOpenThisChatNow, type "2" queues chatId and type "1" queues userId, and
     * any other type leaves the queue unchanged; without the flag the list is just reloaded. toInt
     * throws on text that is not a number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onViewMessageRecieved(fcmNotifMessage: MainActivity.ThereIsNewMessage) {
        EventBus.getDefault().removeStickyEvent(fcmNotifMessage)
        if (fcmNotifMessage.fcmNotifMessage.iwantOpenThisChatNow) {
            if (fcmNotifMessage.fcmNotifMessage.type == "2")
                thereIsNewMessage = fcmNotifMessage.fcmNotifMessage.chatId.toInt()
            else if (fcmNotifMessage.fcmNotifMessage.type == "1")
                thereIsNewMessage = fcmNotifMessage.fcmNotifMessage.userId.toInt()

        } else
            ReuestTofill()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //make skeleton
        val layoutManager1 = LinearLayoutManager(context)
        // rclLoding needs its own layout manager before the skeleton is bound to it.
        requireView().findViewById<RecyclerView>(R.id.rclLoding).layoutManager = layoutManager1

        // Builds, but does not yet show, ten shimmering placeholder rows of
        // skeleton_loding_chat_item with a 1200 ms sweep at a 20 degree angle.
        skeletonScreen =
            Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.rclLoding))
                .adapter(LodingAdapter())
                .shimmer(true)
                .angle(20)
                .duration(1200)
                .color(R.color.white)
                .count(10)
                .load(R.layout.skeleton_loding_chat_item)

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_message)
            .setColorSchemeResources(
                R.color.colorPrimary
            )
        // Pull-to-refresh repeats the full load, and onPre_MessageInfo stops the spinner when the
        // result arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_message).setOnRefreshListener {
            ReuestTofill()
        }

        view.findViewById<TextView>(R.id.txtMenuMessage).setOnClickListener {
            // The back handler posts the same event with false when the drawer is open.
            EventBus.getDefault().post(DrawerCommandPresenter(true))
        }

        requireView().findViewById<TextView>(R.id.txtAddMessage).setOnClickListener {

        }

        requireView().findViewById<TextView>(R.id.txtSearchMessage).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.lltSearchMessage).visibility =
                View.VISIBLE
            // Focuses the field and forces the soft keyboard up so the user can type straight
            // away.
            requireView().findViewById<EditText>(R.id.edtSearchMessage).showKeyboard()
        }

        requireView().findViewById<ImageView>(R.id.imgCloseSearch).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.lltSearchMessage).visibility = View.GONE
            // Clearing the text fires afterTextChanged with an empty string, which filters the
            // adapter with "".
            requireView().findViewById<EditText>(R.id.edtSearchMessage).setText("")
            context?.let { it1 ->
                requireView().findViewById<EditText>(R.id.edtSearchMessage).hideKeyboardFrom(
                    it1,
                    requireView().findViewById(R.id.edtSearchMessage)
                )
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabContact).setOnClickListener {
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
            val contactFragment = ContactFragment()
            transaction.add(R.id.message_root_layout, contactFragment)
            // Runs the add synchronously and without an exception if state was already saved, so
            // the flag and the hidden nav follow an attached child.
            transaction.commitNowAllowingStateLoss()
            isAddContactFragment = true
            (activity as MainActivity).hideBottomNav()
        }

        // Consuming the search action stops its default handling; filtering already happens on
        // every text change.
        requireView().findViewById<EditText>(R.id.edtSearchMessage)
            .setOnEditorActionListener { _, actionId, _ ->
                // 3 is the IME search action
                if (actionId == 3) {
                    true
                } else
                    false
            }

        requireView().findViewById<EditText>(R.id.edtSearchMessage)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        // The adapter is null until the first list arrives; the resulting
                        // exception is caught and printed, so typing before then has no effect.
                        messageListAdapter!!.filterIt(s.toString())
                    } catch (e: Exception) {
                        print(e.message)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

            })

        // The callback is registered on ContactFragment itself and acts only while the child is
        // attached, mirroring the contact branch of onViewBackPressed.
        ContactFragment.setContactOnBackPress(object :
            ContactBackPressListener {
            override fun onBackPress() {
                if (isAddContactFragment) {
                    removeFragmment()
                    (activity as MainActivity).showBottomNav()
                    isAddContactFragment = false
                }
            }
        })

        // The first load runs after every listener is wired.
        ReuestTofill()
    }

    /**
     * Order matters: an open drawer is closed first, then an attached contact child is removed,
     * and only otherwise does the activity exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: MessageBackPressed) {
        EventBus.getDefault().removeStickyEvent(backPressed)
        if ((activity as MainActivity).isDrowerOpen()) {
            EventBus.getDefault().post(DrawerCommandPresenter(false))
        } else if (isAddContactFragment) {
            removeFragmment()
            (activity as MainActivity).showBottomNav()
            isAddContactFragment = false
        } else {
            (activity as MainActivity).exit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (thisView == null) {
            thisView = inflater.inflate(R.layout.fragment_message, container, false)
            singleMessage = Intent(context, SingleMessage::class.java)
            groupMessage = Intent(context, GroupMessage::class.java)
        }
        KeyboardVisibilityEvent.setEventListener(requireActivity()) {

        }
        return thisView
    }


    //region extentions
    fun EditText.showKeyboard() {
        val inputMethodManager: InputMethodManager =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED toggles the keyboard on, and setSelection(0) puts the cursor at the start of
        // the field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        requestFocus()
        setSelection(0)
    }

    fun EditText.hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the passed view, not of the receiver.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    //endregion

    //region Requests
    private fun ReuestTofill() {
        //show loding
        requireView().findViewById<RecyclerView>(R.id.rclLoding).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rclMessages).visibility = View.GONE
        // A fresh skeleton is shown for every request and stored so the result handler can hide
        // it.
        skeleton = skeletonScreen.show()

        //request
        messageListPresenter.getMessageInfo()
    }

    /**
     * Hides the skeleton, shows the list, removes the sticky result so it is not redelivered on
     * the next register, stops the refresh spinner, and builds a new adapter from chatList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_MessageInfo(messageInfoDataPresenter: MessagaesInfoDataPresenter) {
        skeleton.hide()

        //hide loding
        requireView().findViewById<RecyclerView>(R.id.rclMessages).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rclLoding).visibility = View.GONE

        EventBus.getDefault().removeStickyEvent(messageInfoDataPresenter)

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_message).isRefreshing = false

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rclMessages).layoutManager = layoutManager
        messageListAdapter =
            object :
                MessageListAdapter(
                    messageInfoDataPresenter.chatList
                ) {
                override fun onItemClicked(item: MessageInfoModel.TempChat) {
                    if (!chatStarted) {
                        // Posted sticky, so a subscriber that registers after this call still
                        // receives the chat id, name and first image.
                        EventBus.getDefault().postSticky(
                            ChatInfoData(
                                item.id.toString(),
                                item.name,
                                arrayListOf(item.image[0])
                            )
                        )
                        chatStarted = true
                        // isGroup alone picks which prebuilt intent is started.
                        if (item.isGroup)
                            startActivity(groupMessage)
                        else
                            startActivity(singleMessage)
                    }

                }
            }
        requireView().findViewById<RecyclerView>(R.id.rclMessages).adapter =
            messageListAdapter
        // Reapplies the current search text so a refresh keeps the user's filter.
        val searchText = requireView().findViewById<EditText>(R.id.edtSearchMessage).text.toString()
        if (searchText.isNotEmpty())
            messageListAdapter!!.filterIt(searchText)

        // The button and its scroll listener are set up only at 8 or more items, as counted by the
        // adapter; with 7, this block leaves the button's visibility and any earlier listener
        // unchanged.
        if (messageListAdapter!!.itemCount() >= 8) {
            requireView().findViewById<FloatingActionButton>(R.id.fabRoot).visibility = View.VISIBLE
            val scrollListener =
                RVScroller.Custom(requireView().findViewById(R.id.fabRoot), true).withDelay(-1)
                    .build()
            // Detaching the old listener before the swap stops scroll listeners from piling up
            // across reloads.
            fabScrollListener?.let {
                requireView().findViewById<RecyclerView>(R.id.rclMessages)
                    .removeOnScrollListener(it)
            }
            fabScrollListener = scrollListener
            requireView().findViewById<RecyclerView>(R.id.rclMessages)
                .addOnScrollListener(scrollListener)
        }

        // A chat queued by a notification is opened once the list exists, for example 57 becomes
        // openThis("57"), and is then cleared so later reloads do not reopen it.
        if (thereIsNewMessage > 0) {
            messageListAdapter?.openThis(thereIsNewMessage.toString())
            thereIsNewMessage = 0
        }

    }
    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onContactPublicInfoRecievedFromLastActivity(groupContactInfo: ChatInfoData) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerCommand(drawerCommand: DrawerCommandPresenter) {

    }
}
