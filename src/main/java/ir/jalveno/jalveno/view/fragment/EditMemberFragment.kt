/*
 * Lists contacts so members can be added to an existing box. The list depends on three EventBus
 * events that can arrive in any order: sticky box data, the contact list fetched from
 * onViewCreated, and a sticky members count. Whichever of the contacts or the count arrives last
 * builds the adapter. A search field filters the adapter, and a submit event passes the marked
 * contacts to the host EditBoxActivity. Events are received only between onStart and onStop.
 */
package ir.jalveno.jalveno.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.ContactInfoDataModelForCrtBox
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.CalculatedMembersCountDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.view.inviteIfAsked
import ir.jalveno.jalveno.view.showDialog
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.activity.EditBoxActivity
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.adapter.NewBoxContactsAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditMemberFragment : Fragment() {

    /**
     * Sends the contact request; its result comes back as an event to onMo_ContactInfoForCrtBox.
     */
    private val contacInfoPresenter = ContactInfoPresenter()
    /**
     * Inflated once; onCreateView returns this same view on every later call.
     */
    private var thisView: View? = null
    private lateinit var contacInfoDataPresenter: ContactInfoDataModelForCrtBox
    /**
     * Holds the last count event so that onMo_ContactInfoForCrtBox can replay it if the contacts
     * arrive second.
     */
    private lateinit var currentMembersCountunit: CalculatedMembersCountDataPresenter
    private lateinit var currentBoxInfo: SingleBoxDataPresenter

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_SingleBoxForEditInfo(boxDataForEdit: SingleBoxActivity.BoxDataForEdit) {
        // The event is removed on delivery, so the box data is used once; currentBoxInfo is read
        // later, when marks are set.
        EventBus.getDefault().removeStickyEvent(boxDataForEdit)
        currentBoxInfo = boxDataForEdit.myBoxData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Contacts are requested only while no adapter exists, so a view recreated after the list
        // was built does not fetch them again.
        if (newBoxContactsAdapter == null)
            contacInfoPresenter.getContactInfoForCrtBox(true, "")
        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text typed before the list exists is ignored; each change passes the whole text
                // to filterIt.
                if (newBoxContactsAdapter != null) newBoxContactsAdapter!!.filterIt(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is cached in a field that lives as long as the fragment, so it is reused across
        // calls.
        if (thisView == null) {
            thisView = inflater.inflate(R.layout.fragment_select_box_type1_member, container, false)
        }
        return thisView!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfoForCrtBox(contactInfoDataModelForCrtBox: ContactInfoDataModelForCrtBox) {
        contacInfoDataPresenter = contactInfoDataModelForCrtBox
        // If the count event came first, it is replayed here so the list gets built; otherwise the
        // build waits for that event.
        if (::currentMembersCountunit.isInitialized) onPre_CalculatedMembersCount(currentMembersCountunit)
    }

    /**
     * With no list built yet, an empty ArrayList is sent, so the host gets no members rather than
     * null. The cast needs an EditBoxActivity as host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onView_AddMemberSubmitPressed(addMemberSubmitData: EditBoxActivity.AddMemberSubmitData) {
        (activity as EditBoxActivity).addMembersStep3(newBoxContactsAdapter?.getMarkedContacts() ?: ArrayList())
    }

    /**
     * The list is built only once contacInfoDataPresenter is set by onMo_ContactInfoForCrtBox, and
     * currentBoxInfo must already be set by onPre_SingleBoxForEditInfo. Reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_CalculatedMembersCount(calculatedMembersCountDataPresenter: CalculatedMembersCountDataPresenter) {
        // Removing the event stops it being delivered again on the next register; the field keeps
        // it for a later replay.
        EventBus.getDefault().removeStickyEvent(calculatedMembersCountDataPresenter)
        currentMembersCountunit = calculatedMembersCountDataPresenter
        // With no contacts yet, the method stops here; onMo_ContactInfoForCrtBox calls it again
        // once they arrive.
        if (!::contacInfoDataPresenter.isInitialized) return
        // A failed contact load builds no list and attaches no adapter.
        if (contacInfoDataPresenter.isSuccess) {
            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).layoutManager = LinearLayoutManager(context)
            newBoxContactsAdapter = object : NewBoxContactsAdapter(false,
                requireContext(),
                contacInfoDataPresenter.contactList,
                currentMembersCountunit.membersCount) {
                override fun onInviteClicked(item: TempContact, holder: NewBoxContactsViewHolder) {
                    // invitedNow blocks a second invite for the same contact. The row is redrawn
                    // at once, before the request finishes.
                    if (!item.invitedNow) {
                        item.invitedNow = true
                        notifyItemChanged(holder.adapterPosition)
                        object : ContactInviteConnection() {
                            override fun onSuccess(isInvited: Boolean?) {
                                // Only an explicit false undoes the mark; a null result leaves the
                                // contact marked as invited.
                                if (isInvited != null && !isInvited) {
                                    item.invitedNow = false
                                    notifyItemChanged(holder.adapterPosition)
                                    toastShort("متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید",
                                        MyApplication.getContext())
                                }
                            }

                            // Any failure undoes the mark, redraws the row and shows a short toast
                            // naming the contact.
                            override fun onFailed(s: String) {
                                item.invitedNow = false
                                notifyItemChanged(holder.adapterPosition)
                                toastShort("متاسفانه دعوتنامه برای ${item.name} ارسال نشد.مجدد امتحان کنید",
                                    MyApplication.getContext())
                            }
                        }.invite(item.contactId.toString())
                    }
                }

                override fun onItemClicked(item: TempContact) {
                }

                override fun onItemLongClicked(item: TempContact): Boolean {
                    return false
                }

                // Shows a dialog with the contact's name, number and the justMembersCanInvite
                // text, tagged with the row position as a string.
                override fun onWrongPeopleClickToAdd(pos: Int, tempContact: TempContact) {
                    showDialog(tempContact.name,
                        tempContact.number,
                        getString(R.string.justMembersCanInvite),
                        requireContext(),
                        childFragmentManager,
                        pos.toString())
                }

            }
            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).adapter = newBoxContactsAdapter
            // The box's remaining people are marked in the list after the adapter is attached.
            newBoxContactsAdapter?.setMarks(currentBoxInfo.box.listOfRemainingPeople)
        }
    }

    /**
     * Each AlertResultData received while registered is passed to inviteIfAsked together with the
     * contact RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        inviteIfAsked(alertResultData, childFragmentManager, requireView().findViewById(R.id.rclNewBoxContact))
    }

    private fun getContact() {

    }

    /**
     * Null until the list is built. It is kept when the view is recreated, which is why
     * onViewCreated checks it before requesting contacts.
     */
    private var newBoxContactsAdapter: NewBoxContactsAdapter? = null

    override fun onStart() {
        super.onStart()
        // Registering here delivers any pending sticky box-data and count events. Non-sticky
        // events posted after onStop are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

}
