/*
 * Shows a searchable contact list for choosing the members of a new box, built from two sticky
 * EventBus events: the contact info and a calculated members count. The fragment listens to
 * EventBus only between onStart and onStop. When its view is created it requests contact info if
 * no adapter exists yet. The two event handlers store what they receive, and the adapter is built
 * once a count is stored and the stored contact info reports success, whichever event arrives
 * first. Search text filters the adapter, and invite taps send an invitation and undo the row's
 * invited mark if sending fails. A submit event hands the marked contacts to the hosting
 * NewBoxType1Activity.
 */
package ir.jalveno.jalveno.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.CalculatedMembersCountDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenterForCrtBox
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.view.inviteIfAsked
import ir.jalveno.jalveno.view.showDialog
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.activity.NewBoxType1Activity
import ir.jalveno.jalveno.view.adapter.NewBoxContactsAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddMemberToBoxType1Fragment : Fragment() {
    private var thisView: View? = null
    /**
     * Holds an empty placeholder until the contact-info event replaces it; the count handler reads
     * its isSuccess flag and contactList when building the adapter.
     */
    private var contacInfoDataPresenter: ContactInfoDataPresenterForCrtBox = ContactInfoDataPresenterForCrtBox(ArrayList(), false)
    private var contacInfoPresenter : ContactInfoPresenter = ContactInfoPresenter()
    /**
     * Checked with isInitialized in the contact handler, so a contact event that arrives before
     * any count does not throw.
     */
    private lateinit var currentMembersCountunit: CalculatedMembersCountDataPresenter



    /**
     * Once unregistered, the fragment gets no events while stopped; sticky events posted in the
     * meantime are delivered when onStart registers again.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter field outlives view recreation, so contacts are requested only while no list
        // has been built yet.
        if(newBoxContactsAdapter == null){
            contacInfoPresenter.getContactInfoForCrtBox(false, "")
        }

        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (newBoxContactsAdapter != null) {
                    newBoxContactsAdapter!!.filterIt(s.toString())
                }
            }
        })
        // Returning true for the search action consumes it, so the keyboard does no default
        // handling for it; any other action returns false and is left alone.
        requireView().findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached, so later calls return the same view instance instead of
        // inflating a new one.
        if (thisView == null) {
            thisView = inflater.inflate(
                R.layout.fragment_select_box_type2_member,
                container, false
            )
        }
        return thisView
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfoForCrtBox(contactInfoDataPresenterForCrtBox: ContactInfoDataPresenterForCrtBox) {
        // Removing the sticky event consumes it, so a later registration does not deliver the same
        // contact info again.
        EventBus.getDefault().removeStickyEvent(contactInfoDataPresenterForCrtBox)
        this.contacInfoDataPresenter = contactInfoDataPresenterForCrtBox
        // Replaying the stored count rebuilds the adapter with the new contact list when the count
        // arrived first.
        if (::currentMembersCountunit.isInitialized) {
            onPre_CalculatedMembersCount(currentMembersCountunit)
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onView_AddMemberSubmitPressed(addMemberSubmitData: NewBoxType1Activity.AddMemberSubmitData) {
        // The cast throws if the fragment is hosted by any other activity.
        val newBoxActivity: NewBoxType1Activity = activity as NewBoxType1Activity
            // Without an adapter (no contact list or member count yet) no one is marked.
            newBoxActivity.addMembersStep3(newBoxContactsAdapter?.getMarkedContacts() ?: ArrayList())

    }

    private var newBoxContactsAdapter: NewBoxContactsAdapter? = null
    /**
     * Each call builds a fresh adapter from the current contact list and count, so any filter or
     * marks on the previous adapter are dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_CalculatedMembersCount(calculatedMembersCountDataPresenter: CalculatedMembersCountDataPresenter) {
        EventBus.getDefault().removeStickyEvent(calculatedMembersCountDataPresenter)

        currentMembersCountunit = calculatedMembersCountDataPresenter
        // When contact info has not succeeded, the count is still stored and no list is shown; a
        // later contact event retries through the replay above.
        if (contacInfoDataPresenter.isSuccess) {
            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).layoutManager =
                LinearLayoutManager(context)
            newBoxContactsAdapter = object :
                NewBoxContactsAdapter(true, requireContext(), contacInfoDataPresenter.contactList, currentMembersCountunit.membersCount) {
                override fun onWrongPeopleClickToAdd(pos: Int, tempContact: TempContact) {
                    showDialog(
                        tempContact.name,
                        tempContact.number,
                        getString(R.string.justMembersCanInvite),
                        requireContext(),
                        childFragmentManager,
                        pos.toString()
                    )
                }

                override fun onItemLongClicked(item: TempContact): Boolean {
                    return false
                }

                override fun onItemClicked(item: TempContact) {
                }

                override fun onInviteClicked(
                    item: TempContact,
                    holder: NewBoxContactsViewHolder
                ) {
                    // invitedNow blocks repeat invites for the same contact; it is set and the row
                    // redrawn before the request, so the row shows as invited while the request
                    // runs.
                    if (!item.invitedNow) {
                        item.invitedNow = true
                        notifyItemChanged(holder.adapterPosition)

                        object : ContactInviteConnection() {
                            override fun onSuccess(isInvited: Boolean?) {
                                // Only an explicit false undoes the mark; a null or true result
                                // leaves the contact shown as invited.
                                if (isInvited != null && !isInvited) {
                                    item.invitedNow = false
                                    notifyItemChanged(holder.adapterPosition)
                                    // The application context is used here and in onFailed, so the
                                    // toast does not depend on the fragment still being attached
                                    // when the request returns.
                                    toastShort("متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید", MyApplication.getContext())
                                }
                            }

                            override fun onFailed(errorMessage: String) {
                                item.invitedNow = false
                                notifyItemChanged(holder.adapterPosition)
                                toastShort("متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید", MyApplication.getContext())
                            }

                        }.invite(item.contactId.toString())
                    }
                }

            }
            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).adapter =
                newBoxContactsAdapter
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        inviteIfAsked(alertResultData, childFragmentManager, requireView().findViewById(R.id.rclNewBoxContact))
    }


    private fun getContact() {

    }
}
