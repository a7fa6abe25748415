/*
 * Shows a list of contacts that can be added as members of a box, with search and per-contact
 * invites. When the view is created, a request goes to ContactInfoPresenter. The answer comes back
 * as a ContactInfoDataModelForCrtBox event on the main thread, which builds NewBoxContactsAdapter
 * and attaches it to the RecyclerView. The search field filters that adapter once it exists.
 * Events are only received between onStart and onStop, so if no adapter was built before a stop,
 * requestContactsOnStart makes the next onStart ask again.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.ContactInviteConnection
import ir.jalveno.jalveno.model.data.ContactInfoDataModelForCrtBox
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.view.inviteIfAsked
import ir.jalveno.jalveno.view.showDialog
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.adapter.NewBoxContactsAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddMemberToBoxType2Fragment : Fragment() {


    /**
     * Inflated layout kept across view recreations, so onCreateView hands back the same View
     * instead of inflating it again.
     */
    private var thisView: View? = null




    /**
     * Stays null until a successful contact event arrives. While null, search typing is ignored
     * and the lifecycle methods treat contacts as still needed.
     */
    private var newBoxContactsAdapter: NewBoxContactsAdapter? = null

    /**
     * Set in onStop when no adapter has been built. An answer posted while this fragment is
     * unregistered never reaches it, so onStart must send the request again.
     */
    private var requestContactsOnStart = false


    override fun onStop() {
        EventBus.getDefault().unregister(this)
        if (newBoxContactsAdapter == null) {
            requestContactsOnStart = true
        }
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // The flag is cleared first, so one stop/start cycle sends at most one request. The view
        // check skips the request when the result handler would have no view for its requireView
        // calls.
        if (requestContactsOnStart) {
            requestContactsOnStart = false
            if (newBoxContactsAdapter == null && view != null) {
                contacInfoPresenter.getContactInfoForCrtBox(true, "")
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        if (newBoxContactsAdapter == null) {

            // Clearing the flag here keeps the onStart that follows onViewCreated from sending a
            // second request for the same load.
            requestContactsOnStart = false
            contacInfoPresenter.getContactInfoForCrtBox(true, "")
        }


        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object :
            TextWatcher {
            // Text typed before the contacts arrive is not applied to the list until the next
            // edit.
            override fun afterTextChanged(s: Editable?) {


                if (newBoxContactsAdapter != null) {
                    newBoxContactsAdapter!!.filterIt(s.toString())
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





        // Consumes the keyboard search action, so it triggers nothing else. Every other action
        // returns false and gets default handling.
        requireView().findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                return@OnEditorActionListener true
            }


            false
        })



    }

    /**
     * Passed unchanged to the adapter; nothing in this fragment modifies it.
     */
    private var currentMembersCountunit: Int = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        if (thisView == null) {
            thisView = inflater.inflate(R.layout.fragment_select_box_type2_member, container, false)
        }
        return thisView


    }

    private lateinit var contacInfoDataPresenter: ContactInfoDataModelForCrtBox

    /**
     * A result with isSuccess false is ignored and leaves newBoxContactsAdapter null, so the
     * onStop/onStart path will request contacts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_ContactInfoForCrtBox(contactInfoDataModelForCrtBox: ContactInfoDataModelForCrtBox) {


        this.contacInfoDataPresenter = contactInfoDataModelForCrtBox

        if (contacInfoDataPresenter.isSuccess) {

            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).layoutManager =
                LinearLayoutManager(context)

            newBoxContactsAdapter = object : NewBoxContactsAdapter(
                true,
                requireContext(),
                this.contacInfoDataPresenter.contactList,
                currentMembersCountunit
            ) {


                override fun onInviteClicked(
                    tempContact: TempContact,
                    view_holder: NewBoxContactsViewHolder
                ) {

                    // The contact is marked invited and its row redrawn before the network call.
                    // This also turns away repeat taps while the invite is pending.
                    if (!tempContact.invitedNow) {
                        tempContact.invitedNow = true
                        notifyItemChanged(view_holder.adapterPosition)
                        object : ContactInviteConnection() {
                            override fun onSuccess(isInvited: Boolean?) {
                                // A null answer leaves the contact marked invited; only an
                                // explicit false rolls it back.
                                if (isInvited != null) {

                                    // Undoes the early invited mark, redraws the row and shows a
                                    // short toast naming the contact.
                                    if (!isInvited) {
                                        tempContact.invitedNow = false
                                        notifyItemChanged(view_holder.adapterPosition)
                                        toastShort("متاسفانه دعوتنامه برای " + tempContact.name + " ارسال نشد.مجدد امتحان کنید",
                                            MyApplication.getContext()
                                        )

                                    }


                                }
                            }

                            override fun onFailed(err: String) {
                                // A failed call gets the same rollback, redraw and toast as an
                                // explicit false answer.
                                tempContact.invitedNow = false
                                notifyItemChanged(view_holder.adapterPosition)
                                toastShort("متاسفانه دعوتنامه برای " + tempContact.name + " ارسال نشد.مجدد امتحان کنید",
                                    MyApplication.getContext()
                                )
                            }

                        }
                            .invite(tempContact.contactId.toString())
                    }

                }

                override fun onItemClicked(tempContact: TempContact) {

                }

                override fun onItemLongClicked(tempContact: TempContact): Boolean {
                    return false
                }


                // Shows a dialog with the contact's name and number and the justMembersCanInvite
                // text, tagged with the row position as a string.
                override fun onWrongPeopleClickToAdd(
                    position: Int,
                    tempContact: TempContact
                ) {

                    showDialog(
                        tempContact.name,
                        tempContact.number,
                        getString(R.string.justMembersCanInvite),
                        requireContext(),
                        childFragmentManager,
                        position.toString()
                    )
                }


            }

            requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact).adapter =
                newBoxContactsAdapter

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        // Passes the dialog answer, the child fragment manager and the contact RecyclerView on to
        // inviteIfAsked.
        inviteIfAsked(alertResultData, childFragmentManager, requireView().findViewById(R.id.rclNewBoxContact))
    }

    /**
     * Created along with the fragment, so it already exists when onViewCreated or onStart sends a
     * request.
     */
    private var contacInfoPresenter = ContactInfoPresenter()


}
