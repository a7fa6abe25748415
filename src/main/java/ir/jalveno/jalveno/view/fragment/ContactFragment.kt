/*
 * Shows the user's contacts from the server one page at a time, with search, an add-contact bottom
 * sheet, deletion through a confirm dialog, and a bulk upload of the phone's contacts once
 * READ_CONTACTS is granted. Requests go out through presenter objects, and their answers come back
 * as EventBus events on the main thread, several of them sticky, so the fragment must be
 * registered between onStart and onStop to receive them. getData starts every load.
 * onPre_ContactInfo then builds the adapter for page "1", or appends later pages, and moves
 * currentPage forward. While the list scrolls, a letter header is kept in step with the rows by
 * moving it through scroll offsets.
 */
package ir.jalveno.jalveno.view.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.quadevan.androidcontacts.contactgetter.main.FieldType
import com.quadevan.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.model.listener.EndlessRecyclerViewScrollListener
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.ConnectivityAlertResultData
import ir.jalveno.jalveno.presenter.data.ContactCreationDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactDeletedDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactMultipleCreationDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactsBackPressed
import ir.jalveno.jalveno.presenter.data.CreateContactData
import ir.jalveno.jalveno.presenter.data.CreateMultipleContactData
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.presenter.data.MyContacts
import ir.jalveno.jalveno.presenter.request.ContactDeletePresenter
import ir.jalveno.jalveno.presenter.request.ContactInfoPresenter
import ir.jalveno.jalveno.presenter.validate.ContactCreateMultiplePresenter
import ir.jalveno.jalveno.presenter.validate.ContactCreatePresenter
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.OnConnectToNetworkListener
import ir.jalveno.jalveno.view.activity.SingleContact
import ir.jalveno.jalveno.view.adapter.ContactsAdapter
import ir.jalveno.jalveno.view.adapter.OnChengeContactListListener
import ir.jalveno.jalveno.view.custom_view.bottomsheet.CustomBottomSheetLayout
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.add_contact.view.*
import kotlinx.android.synthetic.main.fragment_contact.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactFragment : Fragment() {

    /**
     * Every instance shares this listener. It must be set through setContactOnBackPress before a
     * back press reaches the last branch of onViewBackPressed, because reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        private lateinit var contactBackPressListener: ContactBackPressListener
        fun setContactOnBackPress(contactBackPressListener: ContactBackPressListener) {
            this.contactBackPressListener = contactBackPressListener
        }
    }

    /**
     * Add-contact form, inflated in onViewCreated and passed to contactBottomshit by the fab, by
     * lltAddContactItem2 and by the adapter's add button.
     */
    lateinit var bottomshitAddContact: View
    private var contactAdapter: ContactsAdapter? = null
    /**
     * getData sets this to true, and the first ContactInfo answer handled after it sets it back to
     * false. A repeated answer for the same request therefore neither appends rows again nor moves
     * currentPage a second time.
     */
    private var isNeedToAddData = true
    /**
     * Number of phone contacts sent in the last bulk upload. Zero lets
     * onPre_ContactMultipleCreated refresh even though the server reports nothing created.
     */
    private var contactsSizeToSync = 0
    lateinit var singleContact: Intent

    private val PERMISSION_REQUEST_CONTACT = 100

    /**
     * The next page to request, kept as a string. "1" makes the answer rebuild the adapter instead
     * of appending. After the answer to page "1", lastPage is "1" and currentPage is "2".
     */
    private var currentPage = "1"

    private var lastPage = "0"
    /**
     * Photo for the contact being added. It is reset to an Image with an empty path each time the
     * sheet opens, and its path goes into CreateContactData.
     */
    var currentImage = Image(0, "", "")
    private val contactPresenter = ContactInfoPresenter()
    private val contactCreateMultiplePresenter = ContactCreateMultiplePresenter()
    private val contactDeletePresenter = ContactDeletePresenter()
    var contactCreatePresenter = ContactCreatePresenter()
    /**
     * Cached so that onCreateView returns the same view each time it runs, and the permission
     * request and Intent setup run once per instance.
     */
    private var thisView: View? = null
    private lateinit var skeleton: SkeletonScreen
    private lateinit var skeletonScreen: RecyclerViewSkeletonScreen.Builder

    private var contactListIsEmpty = true
    /**
     * The delete PublicDialog is shown in childFragmentManager under this tag, and
     * onDeleteDialogAnswered uses the tag to accept only that dialog's answers.
     */
    val deleteDialogTag = "DELETE_DIALOG"
    /**
     * Latest vertical scroll offset of rclContact, in pixels, read in onScrolled.
     */
    private var mTotalScrolled = 0
    /**
     * Scroll offset the letter header is pinned to. toggle moves the header by the difference
     * between this value and a newer offset.
     */
    private var oldScrollheight = 0
    /**
     * True while oldScrollheight should follow the scroll offset. False freezes it, so the header
     * slides away as the offset grows.
     */
    private var isOld = true
    /**
     * List the adapter reports through onCheng. An entry other than " " at the row above the first
     * visible row marks a letter boundary, and an empty list lets the empty-state views show after
     * a failed load.
     */
    private var listFilterContact = ArrayList<String>()
    private var isFirstGetContact = true
    var test=true

    /**
     * Registration is guarded because EventBus throws if the same subscriber registers twice.
     * Sticky events posted while the fragment was stopped are delivered at this point.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Nothing is delivered while the fragment is stopped. Sticky events stay stored until the next
     * onStart registers again.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The answer arrives in onRequestPermissionsResult with request code 100.
     */
    fun askForContactPermission() {
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_CONTACTS
            ),
            PERMISSION_REQUEST_CONTACT
        )
    }

    /**
     * Reads only the phone contacts that have phone numbers, filling in number and name data, and
     * maps them to MyContacts. It then sends them all in a single bulk create, whose answer
     * arrives in onPre_ContactMultipleCreated. It needs READ_CONTACTS and is only called after
     * that permission is granted.
     */
    private fun getContact() {
        val builder =
            ContactsGetterBuilder(context)
        val contacts = builder
            .onlyWithPhones()
            .addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA)
            .buildList(MyContacts::class.java)

        contactsSizeToSync = contacts.size

        contactCreateMultiplePresenter.createMultipleContact(
            CreateMultipleContactData(
                contacts
            )
        )
    }

    /**
     * The sticky event is removed first so it is not delivered again on the next registration. A
     * refresh needs a successful connection and either a created contact or an empty upload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactMultipleCreated(contactMultipleCreationDataPresenter: ContactMultipleCreationDataPresenter) {
        EventBus.getDefault().removeStickyEvent(contactMultipleCreationDataPresenter)
        if (contactMultipleCreationDataPresenter.isSuccessConnection) {
            if (contactMultipleCreationDataPresenter.contactCreated || contactsSizeToSync == 0) {
                if(test){
                    Log.i("MONO","onPre_ContactMultipleCreated")
                refreshDataAndCleanSearch()
                test=false}
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // grantResults[0] belongs to READ_CONTACTS, the only permission requested.
        // MyApplication.mustShowContact is cleared after the upload, so a later grant does not
        // upload the contacts again. If the user denied with "don't ask again", no branch runs.
        if (requestCode == PERMISSION_REQUEST_CONTACT) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (MyApplication.mustShowContact) {
                    getContact()
                    MyApplication.mustShowContact = false
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                // Denial opens a dialog whose only button asks for the permission again, unless
                // Android will no longer ask.
                permissionDialog(
                    requireActivity(),
                    "\u0627\u06cc\u0646 \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0631\u0627\u06cc \u06af\u0631\u0641\u062a\u0646 \u0644\u06cc\u0633\u062a \u0645\u062e\u0627\u0637\u0628\u06cc\u0646 \u0634\u0645\u0627 \u0628\u0647 \u06a9\u0627\u0631 \u0645\u06cc\u0631\u0648\u062f \u0644\u0637\u0641\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0628\u0641\u0631\u0645\u0627\u06cc\u06cc\u062f"
                )
            }
        }
    }

    fun hideKeyboard(edt: EditText) {
        val inputManager: InputMethodManager =
            edt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(edt.windowToken, 0)
    }

    /**
     * Forces the soft keyboard open, then focuses the field and puts the cursor at the start.
     */
    fun showKeyboard(editText: EditText) {
        val inputManager: InputMethodManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        editText.requestFocus()
        editText.setSelection(0)
    }

    /**
     * Checked in priority order: open drawer, open sheet, visible search bar, then the outside
     * listener. Clearing the text before toggleSearch sends toggleSearch into its hide branch
     * instead of re-running the search. If the text was not empty, the TextWatcher also reloads
     * the unfiltered list. With the search bar showing "ab", for example, one press reloads the
     * full list and hides the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: ContactsBackPressed) {

        if ((activity as MainActivity).isDrowerOpen()) {
            EventBus.getDefault().post(DrawerCommandPresenter(false))
        } else if (requireView().contactBottomshit.isSheetShowing) {
            closeBottomshit()
        } else if (requireView().lltSearch.visibility == View.VISIBLE) {
            requireView().edtSearch.setText("")
            toggleSearch()
        } else {
            contactBackPressListener.onBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflated with attachToRoot false, so it is not added to contactBottomshit here and can
        // later be handed to showWithSheetView.
        bottomshitAddContact =
            LayoutInflater.from(context).inflate(R.layout.add_contact, requireView().contactBottomshit, false);
        // The sheet's root stays disabled until a page loads or MainActivity reports a network
        // check.
        enableDisableView(requireView().rootBottomShit, false)
        requireView().srl_contact.setColorSchemeResources(R.color.colorPrimary)
        requireView().srl_contact.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                refreshDataAndCleanSearch()
            }
        )
        requireView().rclFirstLoding.setLayoutManager(LinearLayoutManager(context))
        // Placeholder rows shown by visibleFirstLoadingPage during every page-1 load, ten
        // shimmering copies of the skeleton item.
        skeletonScreen = Skeleton.bind(requireView().rclFirstLoding)
            .shimmer(true)
            .angle(20)
            .duration(1200)
            .color(R.color.white)
            .count(10)
            .load(R.layout.skeleton_loding_contact_item)


        requireView().img_closeSearch.setOnClickListener {
            onViewBackPressed(
                ContactsBackPressed(
                    true
                )
            )
        }

        view.txtMenuContact.setOnClickListener {
            EventBus.getDefault().post(DrawerCommandPresenter(true))
        }

        requireView().fabAddContact.setOnClickListener {
            requireView().contactBottomshit.showWithSheetView(bottomshitAddContact)
        }
        requireView().txtSearch.setOnClickListener {
            toggleSearch()
        }

        requireView().img_back.setOnClickListener {
            onViewBackPressed(
                ContactsBackPressed(
                    true
                )
            )
        }

        // Shares the invite text through the system chooser as plain text.
        requireView().lltInviteContactItem.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    resources.getString(R.string.massageText)
                )
                putExtra(Intent.EXTRA_SUBJECT, "The title")
            }

            val shareIntent = Intent.createChooser(sendIntent, "Share...")
            startActivity(shareIntent)
        }

        requireView().lltAddContactItem2.setOnClickListener {
            requireView().contactBottomshit.showWithSheetView(bottomshitAddContact)
        }

        // Only the keyboard's search action runs the search, and returning true consumes it. Any
        // other action falls through.
        requireView().edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                refreshDataWithSearch(requireView().edtSearch.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        // Reloads the unfiltered list once when the search text is cleared
        var loop = true
        requireView().edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The flag allows one reload per clearing and is set again once the text is
                // non-empty. Typing "a" and then deleting it reloads once, and further empty
                // changes do nothing until text is entered again.
                if (loop) {
                    if (s.toString() == "") {
                        Log.i("MONO","LOOP")
                        refreshDataAndCleanSearch()
                        loop = false
                    }
                } else {
                    if (s.toString() != "") {
                        loop = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().contactBottomshit.addOnSheetStateChangeListener(object :
            CustomBottomSheetLayout.OnSheetStateChangeListener {
            // Each time the sheet peeks or expands, the form is cleared and its click handlers are
            // attached again. Views are looked up on contactBottomshit because the form was
            // inflated separately.
            override fun onSheetStateChanged(state: CustomBottomSheetLayout.State) {
                if (state == CustomBottomSheetLayout.State.PEEKED || state == CustomBottomSheetLayout.State.EXPANDED) {
                    requireView().contactBottomshit.findViewById<EditText>(R.id.edtNumber).setText("")
                    requireView().contactBottomshit.findViewById<EditText>(R.id.edtName).setText("")
                    currentImage = Image(0, "", "")
                    requireView().cntContactPhoto.setImageResource(R.drawable.circlecropped_bold_color)
                    requireView().contactBottomshit.findViewById<TextView>(R.id.txtClose)
                        .setOnClickListener {
                            closeBottomshit()
                        }
                    requireView().contactBottomshit.findViewById<ConstraintLayout>(R.id.cntImage)
                        .setOnClickListener {

                            // The chosen picture comes back through onActivityResult, which stores
                            // it in currentImage.
                            ImagePicker.create(this@ContactFragment)
                                .single()
                                .toolbarImageTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u0639\u06a9\u0633")
                                .theme(R.style.Theme_App).start()
                        }
                    requireView().contactBottomshit.findViewById<LinearLayout>(R.id.lltAddContact)
                        .setOnClickListener {
                            // The name, number and photo path are sent as entered. The answer
                            // arrives in onPre_ContactCreated, which closes the sheet.
                            contactCreatePresenter.createContact(
                                CreateContactData(
                                    requireView().contactBottomshit.findViewById<EditText>(R.id.edtName).text.toString(),
                                    requireView().contactBottomshit.findViewById<EditText>(R.id.edtNumber).text.toString(),
                                    currentImage.path
                                )
                            )
                        }
                }
            }
        })

        // When MyApplication.mustShowData is false, the first load of this view is skipped. The
        // flag is then set to true, so later view creations load page "1".
        if (MyApplication.mustShowData)
            getData(true, currentPage, currentSearch)

        MyApplication.mustShowData = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ImagePicker.shouldHandle keeps other activity results out. The picked image is stored
        // and shown circle-cropped in the form.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)
            currentImage = image
            Glide.with(this)
                .load(image.path)
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().cntContactPhoto)

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hidden bar: show it and the keyboard. Visible bar with text: run the search and keep the bar
     * open. Visible and empty: hide it.
     */
    fun toggleSearch() {
        if (requireView().lltSearch.visibility == View.GONE) {
            requireView().lltSearch.visibility = View.VISIBLE
            showKeyboard(requireView().edtSearch)
        } else {
            if (requireView().edtSearch.text.toString().isNotEmpty()) {
                refreshDataWithSearch(requireView().edtSearch.text.toString())
            } else {
                requireView().edtSearch.setText("")
                requireView().lltSearch.visibility = View.GONE
            }
        }
    }

    var currentSearch = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated, the SingleContact Intent built and the permission requested only
        // on the first call for this instance.
        if (thisView == null) {
            thisView = inflater.inflate(R.layout.fragment_contact, container, false)
            singleContact = Intent(context, SingleContact::class.java)
            askForContactPermission()
        }
        (activity as MainActivity).setonCheckConnectToNetwork(object : OnConnectToNetworkListener {
            override fun onCheck() {
                enableDisableView(requireView().rootBottomShit, true)
            }
        })
        return thisView
    }

    /**
     * Sets the enabled state on the view and, depth first, on all of its descendants.
     */
    fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (idx in 0 until view.childCount) {
                enableDisableView(view.getChildAt(idx), enabled)
            }
        }
    }

    /**
     * Shows the skeleton and the invite and add rows, and disables the sheet's root. The skeleton
     * field is assigned only here.
     */
    fun visibleFirstLoadingPage() {
        requireView().rclFirstLoding.visibility = View.VISIBLE
        requireView().lltInviteContactItem.visibility = View.VISIBLE
        requireView().lltAddContactItem.visibility = View.VISIBLE
        enableDisableView(requireView().rootBottomShit, false)
        skeleton = skeletonScreen.show();
    }

    /**
     * Undoes visibleFirstLoadingPage. It relies on skeleton having been assigned by an earlier
     * call to visibleFirstLoadingPage.
     */
    fun hideFirstLoadingPage() {
        enableDisableView(requireView().rootBottomShit, true)
        requireView().rclFirstLoding.visibility = View.GONE
        requireView().lltInviteContactItem.visibility = View.GONE
        requireView().lltAddContactItem.visibility = View.GONE
        skeleton.hide()
    }

    private fun lazyLoadingOn() {
        requireView().prcLazyLoading.visibility = View.VISIBLE
    }

    private fun lazyLoadindOff() {
        requireView().prcLazyLoading.visibility = View.GONE
    }

    private fun syncLoadindOff() {
        enableDisableView(requireView().rootBottomShit, true)

    }

    /**
     * Every answer first restores scrolling, stops the refresh spinner, removes the sticky event
     * and hides all loading indicators. On failure the sheet's root is disabled, and the alert,
     * invite and add rows show only when listFilterContact is empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactInfo(contactInfoDatapresenter: ContactInfoDataPresenter) {
        MyLinearLayoutManager.setScrollEnabled(true)
        requireView().srl_contact.isRefreshing = false
        EventBus.getDefault().removeStickyEvent(contactInfoDatapresenter)
        lazyLoadindOff()
        hideFirstLoadingPage()
        syncLoadindOff()
        if (!contactInfoDatapresenter.isSuccess) {
            enableDisableView(requireView().rootBottomShit, false)
            requireView().lin_root_filter.visibility = View.GONE
            if (listFilterContact.size <= 0) {
                requireView().txtAlert.visibility = View.VISIBLE
                requireView().lltInviteContactItem.visibility = View.VISIBLE
                requireView().lltAddContactItem.visibility = View.VISIBLE
            }
        } else {
            enableDisableView(requireView().rootBottomShit, true)
            contactListIsEmpty = false
            requireView().rclContact.visibility = View.VISIBLE
            requireView().txtAlert.visibility = View.GONE

            if (isNeedToAddData) {
                isNeedToAddData = false
                // Page "1" creates a new layout manager, adapter and scroll listeners. The
                // listeners capture this answer's contactList and layout manager.
                if (currentPage == "1") {

                    // Each page-1 answer uses a new manager. Its scroll switch is a companion
                    // flag, so it is shared with every MyLinearLayoutManager.
                    val linearLayoutManager = MyLinearLayoutManager(context)
                    requireView().rclContact.layoutManager = linearLayoutManager

                    contactAdapter =
                        object : ContactsAdapter(
                            contactInfoDatapresenter.contactList,
                            true
                        ) {
                            override fun onItemAddContactButtonClicked() {
                                requireView().contactBottomshit.showWithSheetView(
                                    bottomshitAddContact
                                )
                            }


                            // Only members get the delete dialog, and the contact id goes to it as
                            // a string. The long click is consumed for every item.
                            override fun onItemLongClicked(item: TempContact): Boolean {
                                if (item.isJalvenoMember) {
                                    val dialog = PublicDialog.newInstance(
                                        item.image, "\u0627\u06cc\u0646 \u0645\u062e\u0627\u0637\u0628 \u062d\u0630\u0641 \u0634\u0648\u062f\u061f",
                                        "\u062d\u0630\u0641 \u0634\u0648\u062f",
                                        "\u062d\u0630\u0641 \u0646\u0634\u0648\u062f",
                                        item.contactId.toString()
                                    )
                                    dialog.show(
                                        childFragmentManager,
                                        deleteDialogTag
                                    )
                                }
                                return true
                            }

                            // The same Intent is reused, so each click replaces the earlier
                            // "keyId" extra before SingleContact starts.
                            override fun onItemClicked(item: TempContact) {
                                if (item.isJalvenoMember) {
                                    singleContact.putExtra("keyId", item.contactId)
                                    startActivity(singleContact)
                                }
                            }
                        }

                    requireView().rclContact.adapter = contactAdapter
                    contactAdapter!!.setOnChengeContactListListener(object :
                        OnChengeContactListListener {
                        override fun onCheng(list: ArrayList<String>) {
                            listFilterContact = list
                        }
                    })
                    requireView().txt_filter.text = " "

                    // Shows the first letter of the topmost visible contact as a sticky header
                    requireView().rclContact.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // The header hides while the first fully visible position is 0 to 2 and
                        // shows beyond that. -1, meaning no row is fully visible, leaves it as it
                        // is.
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
                                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() <= 2) {
                                    requireView().lin_root_filter.visibility = View.GONE
                                } else {
                                    requireView().lin_root_filter.visibility = View.VISIBLE
                                }
                            }
                            mTotalScrolled = recyclerView.computeVerticalScrollOffset()

                            // contactList is read two positions below the layout position and
                            // listFilterContact one below. The first visible row gives
                            // currentFristitem and the first fully visible row gives
                            // nextFristitem.
                            if (linearLayoutManager.findFirstVisibleItemPosition() > 1 && listFilterContact.size > 1) {
                                var item =
                                    contactInfoDatapresenter.contactList[linearLayoutManager.findFirstVisibleItemPosition() - 2] as TempContact
                                val ch: CharArray = item.name.toCharArray()
                                val currentFristitem = ch[0].toString().toUpperCase()

                                item =
                                    contactInfoDatapresenter.contactList[linearLayoutManager.findFirstCompletelyVisibleItemPosition() - 2] as TempContact
                                val nextFristitem =
                                    item.name[0].toString().toUpperCase(Locale.ROOT)
                                // Scrolling down. At a letter boundary the header is reset to its
                                // pinned place, given the new letter and moved up by how far the
                                // offset has passed oldScrollheight, which is then frozen.
                                // Otherwise oldScrollheight keeps following the offset. With
                                // oldScrollheight 300 and offset 340, the header is moved 40 px
                                // up.
                                if (dy >= 0) {
                                    if (listFilterContact[linearLayoutManager.findFirstVisibleItemPosition() - 1] != " ") {
                                        toggle(oldScrollheight)
                                        requireView().txt_filter.text = currentFristitem
                                        isOld = false
                                        toggle(mTotalScrolled)
                                    } else {
                                        if (currentFristitem == nextFristitem) {
                                            requireView().txt_filter.text = currentFristitem
                                        }

                                        toggle(oldScrollheight)
                                        isOld = true

                                    }
                                    if (isOld) {
                                        oldScrollheight = mTotalScrolled
                                    }
                                }
                                else {
                                    if (isOld) {
                                        oldScrollheight =
                                            mTotalScrolled - requireView().txt_filter.layoutParams.height + 10
                                    }
                                    if (linearLayoutManager.findFirstVisibleItemPosition() > -2) {
                                        if (currentFristitem == nextFristitem) {
                                            requireView().txt_filter.text = currentFristitem
                                            toggle(oldScrollheight)
                                            isOld = true

                                        } else {
                                            toggle(oldScrollheight)
                                            requireView().txt_filter.text = currentFristitem
                                            toggle(mTotalScrolled)
                                            // Past position 2, the row above is compared as well.
                                            // The pin follows the offset again only if that row
                                            // starts with a different letter.
                                            if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                                                val item =
                                                    contactInfoDatapresenter.contactList[linearLayoutManager.findFirstVisibleItemPosition() - 3] as TempContact
                                                isOld = currentFristitem != item.name[0].toString()
                                                    .toUpperCase(Locale.ROOT)
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    })
                    requireView().rclContact.addOnScrollListener(
                        object : EndlessRecyclerViewScrollListener(linearLayoutManager, 1) {
                            // page comes from the endless listener, not from currentPage.
                            override fun onLoadMore(
                                page: Int,
                                totalItemsCount: Int,
                                view: RecyclerView?
                            ) {
                                // Later pages keep the active search term and, as its first
                                // page did, include non-members while searching.
                                getData(currentSearch.isEmpty(), page.toString(), currentSearch)
                            }
                        }
                    )
                } else {
                    contactAdapter!!.addContacts(contactInfoDatapresenter.contactList)
                }
                lastPage = currentPage
                currentPage = (Integer.parseInt(lastPage) + 1).toString()
            }
        }
    }

    /**
     * Page "1" hides the list and header and shows the skeleton. Later pages only show the small
     * progress bar. isNeedToAddData is set so the answer is applied once. justUser is true for
     * unfiltered loads and false for searches.
     */
    fun getData(justUser: Boolean, page: String, search: String) {

        if (page == "1") {
            // The scroll listeners of the list being replaced would page it on; its answer adds new ones
            requireView().rclContact.clearOnScrollListeners()
            requireView().lin_root_filter.visibility = View.GONE
            requireView().rclContact.visibility = View.GONE
            visibleFirstLoadingPage()
        } else {
            lazyLoadingOn()
        }
        isNeedToAddData = true
        contactPresenter.getContactInfo(justUser, page.toString(), search)
    }

    /**
     * The sheet closes whether the create succeeded or failed. Success reloads page "1" without a
     * search, and failure shows the server's message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ContactCreated(contactCreationDataPresenter: ContactCreationDataPresenter) {
        EventBus.getDefault().removeStickyEvent(contactCreationDataPresenter)
        if (contactCreationDataPresenter.contactCreated) {
            refreshDataAndCleanSearch()
        } else {
            Toast.makeText(context, contactCreationDataPresenter.errorMessage, Toast.LENGTH_LONG)
                .show()
        }
        closeBottomshit()
    }

    private fun toggle(i: Int) {
        if ((oldScrollheight - i) <= 0) {
            val translateAnimation = TranslateAnimation(
                0f, 0f,
                (oldScrollheight - i).toFloat(), (oldScrollheight - i).toFloat()
            )
            translateAnimation.fillAfter = true

            requireView().txt_filter.startAnimation(translateAnimation)
            requireView().txt_filter.visibility = View.VISIBLE
        }
    }

    /**
     * Only clears MainActivity's flag that the connectivity dialog is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivityDialogAnswered(
        connectivityAlertResultData: ConnectivityAlertResultData
    ) {
        (activity as MainActivity).connectivityDialogShowing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        // Only OK answers from the dialog under deleteDialogTag start a delete, with the id the
        // dialog carries.
        if (alertResultData.isOk && PublicDialog.isAnswerOf(childFragmentManager, deleteDialogTag)) {
            contactDeletePresenter.deleteContact(alertResultData.userToAnyAction)
        }
    }

    /**
     * Not sticky, so a result that arrives while the fragment is stopped is lost. The adapter
     * exists here because the delete dialog can only be opened from it. The reload keeps the
     * current search, and justUser follows it as in onLoadMore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactDelete(contactDeleteDataPresenter: ContactDeletedDataPresenter) {
        if (contactDeleteDataPresenter.isDeleted) {
            Toast.makeText(context, "\u0645\u062e\u0627\u0637\u0628 \u062d\u0630\u0641 \u0634\u062f", Toast.LENGTH_SHORT).show()
            currentPage = "1"
            contactAdapter!!.cleanList()
            getData(currentSearch.isEmpty(), currentPage, currentSearch)
        } else {
            Toast.makeText(context, contactDeleteDataPresenter.message, Toast.LENGTH_SHORT)
                .show()

        }
    }

    /**
     * Starts over from page "1" and includes non-members by passing justUser false.
     */
    private fun refreshDataWithSearch(search: String) {
        currentPage = "1"
        lastPage = "0"
        contactAdapter?.cleanList()
        currentSearch = search
        getData(false, currentPage, search)
    }

    /**
     * Starts over from page "1" with no search, members only.
     */
    private fun refreshDataAndCleanSearch() {
        currentPage = "1"
        lastPage = "0"
        currentSearch = ""
        contactAdapter?.cleanList()
        getData(true, currentPage, currentSearch)
    }

    /**
     * dismissSheet runs only if the sheet is showing.
     */
    fun closeBottomshit() {
        if (requireView().contactBottomshit.isSheetShowing)
            requireView().contactBottomshit.dismissSheet()
    }

    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity.currentFocus
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Cannot be cancelled, and the background is transparent so the layout's own shape shows. Its
     * one button asks for the permission again before dismissing.
     */
    private fun permissionDialog(context: Context, title: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        dialog.setContentView(R.layout.permisson_dialog)
        val txtbody = dialog.findViewById<TextView>(R.id.txtBody)
        txtbody.text = title
        val txtOk = dialog.findViewById<LinearLayout>(R.id.lltExit)
        txtOk.setOnClickListener {
            askForContactPermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * canScrollVertically is true only when the shared flag and LinearLayoutManager both allow it.
     * The flag lives in the companion, so setScrollEnabled affects every instance at once.
     */
    class MyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return isScrollEnabled && super.canScrollVertically()
        }

        companion object {
            private var isScrollEnabled = true
            fun setScrollEnabled(flag: Boolean) {
                isScrollEnabled = flag
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerCommand(drawerCommand: DrawerCommandPresenter) {
    }
}
