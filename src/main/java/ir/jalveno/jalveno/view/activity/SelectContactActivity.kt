/*
 * Lets the user pick contacts from a searchable list and hands the picks back through EventBus
 * sticky events. Intent extras set the title, the kind of event posted and the mark limit passed
 * to the adapter. The screen registers with EventBus in onStart, which delivers a sticky
 * SomeSelectedContactsBefore. That event stores the earlier picks and asks ContactInfoPresenter
 * for the contact list, whose sticky reply builds NewBoxContactsAdapter and re-marks the earlier
 * picks. Pressing done posts one sticky selection event chosen by the mode extra and closes the
 * screen.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.SelectedBuyer
import ir.jalveno.jalveno.model.data.SelectedContactForTransferMoney
import ir.jalveno.jalveno.model.data.SelectedKhayerin
import ir.jalveno.jalveno.model.data.SelectedVamDahande
import ir.jalveno.jalveno.model.data.SelectedZamens
import ir.jalveno.jalveno.model.data.SomeSelectedContactsBefore
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenterForCrtBox
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.view.inviteIfAsked
import ir.jalveno.jalveno.view.showDialog
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.adapter.NewBoxContactsAdapter

import kotlinx.android.synthetic.main.activity_select_contact.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectContactActivity : AppCompatActivity() {


    /**
     * Intent extra names. The mode keys are compared with the exact string "1", and
     * KEY_MEMBER_LIMIT must hold an integer string.
     */
    companion object {
        const val KEY_SHOW_INVITATION_BUTTON = "showInvitationButton"
        const val KEY_MEMBER_LIMIT = "memberlimit"
        const val KEY_ZAMENS = "zamens"
        const val KEY_VAMDAHANDE = "vamdahande"
        const val KEY_BUYER = "buyer"
        const val KEY_INVITE = "invite"
        const val KEY_CONTACT = "contact"
        const val KEY_KHAYERIN = "aezaKhayerin"
    }

    /**
     * Raw mark limit from the intent, kept as a string until the adapter parses it.
     */
    private lateinit var currentMembersCountunit: String

    private var contacInfoPresenter: ContactInfoPresenter = ContactInfoPresenter()
    private lateinit var contacInfoDataPresenter: ContactInfoDataPresenterForCrtBox
    /**
     * Stays null until the contact list event arrives, so the done handler and the earlier-picks
     * handler both treat null as "list not loaded yet".
     */
    private var newBoxContactsAdapter: NewBoxContactsAdapter? = null
    /**
     * Assigned only by the SomeSelectedContactsBefore event, so reads are guarded with
     * isInitialized.
     */
    private lateinit var someSelectedBefore: SomeSelectedContactsBefore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_contact)


        // The !! throws if the caller omits the limit extra; the adapter later parses this with
        // Integer.parseInt, so "5" gives a limit of 5 and a non-numeric value throws.
        currentMembersCountunit = intent.getStringExtra(KEY_MEMBER_LIMIT)!!

        // The mode extras are checked in this order and the first one equal to "1" sets the title;
        // with none set, the title keeps its layout text.
        if (intent.getStringExtra(KEY_ZAMENS) == "1") txtTitleP1.text = "ضامن های"
        else if (intent.getStringExtra(KEY_VAMDAHANDE) == "1") txtTitleP1.text = "وام دهنده"
        else if (intent.getStringExtra(KEY_BUYER) == "1") txtTitleP1.text = "خریدار"
        else if (intent.getStringExtra(KEY_KHAYERIN) == "1") txtTitleP1.text = "اعضای"
        else if (intent.getStringExtra(KEY_CONTACT) == "1") txtTitleP1.text = "مخاطب"
        else if (intent.getStringExtra(KEY_INVITE) == "1") txtTitleP1.text = "اعضای"

        txtSearch3.setOnClickListener {
            toggleSearch()
        }

        imgCloseSearchSelect.setOnClickListener {
            toggleSearch()
        }

        // Confirms the selection only when the list has loaded and at least one contact is marked;
        // otherwise a toast explains why nothing happened.
        txtDone.setOnClickListener {

            val currentAdapter = newBoxContactsAdapter

            if (currentAdapter != null) {

                val allMarkedConatcts = currentAdapter.getMarkedContacts()!!

                if (allMarkedConatcts.size > 0) {

                    // The event class follows the same extra order as the title. The vamdahande
                    // and buyer modes send only the first marked contact, while the others send
                    // the whole marked list; with the invite mode no event is posted, but the
                    // screen still closes.
                    if (intent.getStringExtra(KEY_ZAMENS) == "1") EventBus.getDefault()
                        .postSticky(SelectedZamens(currentAdapter.getMarkedZamens()))
                    else if (intent.getStringExtra(KEY_VAMDAHANDE) == "1") EventBus.getDefault()
                        .postSticky(SelectedVamDahande(currentAdapter.getMarkedVamDahande()[0]))
                    else if (intent.getStringExtra(KEY_BUYER) == "1") EventBus.getDefault()
                        .postSticky(SelectedBuyer(currentAdapter.getMarkedBuyer()[0]))
                    else if (intent.getStringExtra(KEY_KHAYERIN) == "1") EventBus.getDefault()
                        .postSticky(SelectedKhayerin(currentAdapter.getMarkedKhayerin()))
                    else if (intent.getStringExtra(KEY_CONTACT) == "1") EventBus.getDefault()
                        .postSticky(SelectedContactForTransferMoney(currentAdapter.getMarkedKhayerin()))

                    // The event is sticky, so the screen that opens again receives it when it
                    // registers, even though this one is already gone.
                    onBackPressed()
                } else {
                    toastShort("هیچ مخاطبی انتخاب نشده", this)
                }
            } else {
                toastShort("لطفا چند لحظه صبر کنید", this)
            }

        }

        txtCloseSelectContact.setOnClickListener {

            onBackPressed()
        }

        // Returning true for the search key consumes it so the keyboard takes no default action;
        // filtering itself comes from the text watcher.
        edtSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) true else false
        })
    }

    /**
     * Shows either the progress bar or the list, never both.
     */
    fun loadingOn(on: Boolean) {
        if (on) {
            prcLoading.visibility = View.VISIBLE
            rclSelectContact.visibility = View.GONE
        } else {
            prcLoading.visibility = View.GONE
            rclSelectContact.visibility = View.VISIBLE
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_SomeContactsSelectedBefore(someSelectedContactsBefore: SomeSelectedContactsBefore) {

        // Removing the sticky event stops it from being redelivered when onStart registers again,
        // which would otherwise repeat the request.
        EventBus.getDefault().removeStickyEvent(someSelectedContactsBefore)
        this.someSelectedBefore = someSelectedContactsBefore

        // The list is requested only once; if the adapter already exists, only the stored picks
        // are updated.
        if (newBoxContactsAdapter == null) {
            contacInfoPresenter.getContactInfoForCrtBox(false, "")
            loadingOn(true)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfoForCrtBox(contactInfoDataPresenterForCrtBox: ContactInfoDataPresenterForCrtBox) {

        // Removed so that a later onStart does not rebuild the adapter from this event and wipe
        // the current marks.
        EventBus.getDefault().removeStickyEvent(contactInfoDataPresenterForCrtBox)

        loadingOn(false)


        contacInfoDataPresenter = contactInfoDataPresenterForCrtBox

        rclSelectContact.layoutManager = LinearLayoutManager(this)

        // The adapter is created inline so that its callbacks can drive this screen's views
        // directly.
        newBoxContactsAdapter = object : NewBoxContactsAdapter(
            true,
            this,
            contacInfoDataPresenter.contactList,
            Integer.parseInt(currentMembersCountunit)
        ) {
            // Whether the finish bar still has to be animated in
            var mustShow = true

            override fun onItemClicked(item: TempContact) {



                // Mirrors the marked contacts as tags above the list. The scroll area is capped at
                // 300 px when its last laid-out bottom exceeds 300 (for example 450 gives height
                // 300, 200 gives wrap content).
                if (getMarkedItem().size > 0) {
                    sclMemberList.visibility = View.VISIBLE
                    selectMemberList.setTags(getMarkedItem())

                    if (sclMemberList.bottom > 300) {
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.height = 300
                        sclMemberList.layoutParams = params
                    } else {
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        sclMemberList.layoutParams = params
                    }

                } else {
                    selectMemberList.setTags(getMarkedItem())
                    sclMemberList.visibility = View.GONE

                }

                // mustShow makes the slide-in play only on the change from zero marks to one or
                // more, not on every later click.
                if (newBoxContactsAdapter!!.markedCount() >= 1 && mustShow) {
                    val startAnimation = AnimationUtils.loadAnimation(
                        this@SelectContactActivity,
                        R.anim.viewpager_skipe_finish_anim
                    )
                    layFinish.startAnimation(startAnimation)
                    layFinish.visibility = View.VISIBLE
                    mustShow = false
                }
                // Dropping back to zero marks hides the bar with the reverse animation and re-arms
                // mustShow for the next first mark.
                if (newBoxContactsAdapter!!.markedCount() == 0) {
                    val startAnimation = AnimationUtils.loadAnimation(
                        this@SelectContactActivity,
                        R.anim.viewpager_skipe_start_anim
                    )
                    layFinish.startAnimation(startAnimation)
                    layFinish.visibility = View.GONE
                    mustShow = true
                }
            }

            override fun onItemLongClicked(item: TempContact): Boolean {
                return false
            }

            override fun onInviteClicked(
                item: TempContact,
                holder: NewBoxContactsViewHolder
            ) {

                // The invitedNow check stops repeat taps from sending a second invite while the
                // first is pending or after it succeeded.
                if (!item.invitedNow) {

                    // The row is shown as invited before the request returns, and the callbacks
                    // below roll it back if the invite fails.
                    item.invitedNow = true

                    // Keeps the adapter reference, because inside the connection object below,
                    // this refers to the connection.
                    val adapterCache = this

                    adapterCache.notifyItemChanged(holder.adapterPosition)

                    val contactInviteconnection = object : ContactInviteConnection() {

                        override fun onSuccess(isInvited: Boolean?) {

                            val isRealData = isInvited

                            // Only an explicit false rolls back; a null result leaves the contact
                            // marked as invited.
                            if (isRealData != null && !isRealData) {
                                item.invitedNow = false
                                adapterCache.notifyItemChanged(holder.adapterPosition)
                                toastShort(
                                    "متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید",
                                    this@SelectContactActivity
                                )
                            }

                        }

                        // A network or server failure restores the invite button and tells the
                        // user to retry.
                        override fun onFailed(errorMsg: String) {
                            item.invitedNow = false
                            adapterCache.notifyItemChanged(holder.adapterPosition)
                            toastShort(
                                "متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید",
                                MyApplication.getContext()
                            )
                        }

                    }

                    contactInviteconnection.invite(item.contactId.toString())
                }
            }

            // Opens a dialog about the contact, with the row position passed as a string.
            override fun onWrongPeopleClickToAdd(pos: Int, tempContact: TempContact) {


                showDialog(
                    tempContact.name,
                    tempContact.number,
                    getString(R.string.justMembersCanInvite),
                    this@SelectContactActivity,
                    supportFragmentManager,
                    pos.toString()
                )
            }

        }

        rclSelectContact.adapter = newBoxContactsAdapter

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filters on every change, including the empty text set when toggleSearch closes
                // the search bar.
                newBoxContactsAdapter?.filterIt(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // A recreated screen can receive the contact list without someSelectedBefore having been
        // assigned, so the marks are applied only when it is set. It runs after the adapter is
        // attached so the earlier marks show on the loaded list.
        if (::someSelectedBefore.isInitialized) {
            newBoxContactsAdapter!!.setMarksForLastPeople(someSelectedBefore.somContacts)
        }

    }

    /**
     * Not sticky, so only dialog answers posted while this screen is registered are handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        inviteIfAsked(alertResultData, supportFragmentManager, rclSelectContact)
    }

    /**
     * Unregistering in onStop and registering in onStart limits event delivery to when the screen
     * is visible; sticky events posted meanwhile arrive on the next register.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Closing the search clears the text first, so the text watcher refilters with an empty query
     * before the bar is hidden.
     */
    fun toggleSearch() {

        if (lltSearch3.visibility == View.GONE) {
            lltSearch3.visibility = View.VISIBLE
            edtSearch.showKeyboard()
        } else {
            edtSearch.setText("")
            lltSearch3.visibility = View.GONE
            edtSearch.hideKeyboard()
        }
    }

    fun EditText.showKeyboard() {

        val imm =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED toggles the keyboard open even though focus is requested only on the next
        // line.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        this.requestFocus()
        // Places the cursor at the start of the field.
        this.setSelection(0)
    }

    fun EditText.hideKeyboard() {

        val imm =
            this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so the field must still be attached for the keyboard to
        // close.
        imm.hideSoftInputFromWindow(this.windowToken, 0)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(khayerin: SelectedKhayerin) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(khayerin: SelectedContactForTransferMoney) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(zamens: SelectedZamens) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(buyer: SelectedBuyer) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(vamDahande: SelectedVamDahande) {
    }


}
