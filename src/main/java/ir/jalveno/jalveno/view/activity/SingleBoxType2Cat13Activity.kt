/*
 * Shows one box screen and keeps it in sync with the server through EventBus. onCreate reads the
 * box id from the intent, sizes the header and member list, wires the click handlers and asks
 * SingleBoxPresenter for the box. The reply comes back as a sticky SingleBoxDataPresenter event,
 * which stores the box in localBoxData and picks the admin, member or non-member layout through
 * filterUser. Later events refresh the box, update the wallet total, handle invites and donations,
 * or close the screen. Most handlers read localBoxData, so they need the first box reply to have
 * arrived, and subscriptions exist only between onStart and onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.myprojectzamen.KhayerinBoxAdapter
import com.github.lguipeng.library.animcheckbox.AnimCheckBox

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.CreateBoxConnection
import ir.jalveno.jalveno.model.connection.entity.BoxDeleted
import ir.jalveno.jalveno.model.connection.entity.CreateBoxResponse
import ir.jalveno.jalveno.model.connection.entity.DonateResponse
import ir.jalveno.jalveno.model.data.Box
import ir.jalveno.jalveno.model.data.CreateHamyariAqsatResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVamResponse
import ir.jalveno.jalveno.model.data.CreateHamyariVaqfResponse
import ir.jalveno.jalveno.model.data.SelectedKhayerin
import ir.jalveno.jalveno.model.data.SelectedPersonType
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.CreateNewBoxType2Data
import ir.jalveno.jalveno.presenter.data.InviteTopBoxDataPresenter
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter
import ir.jalveno.jalveno.presenter.data.StartTeamSuccessDataPresenter
import ir.jalveno.jalveno.presenter.data.ZinafData
import ir.jalveno.jalveno.presenter.data.ZinafeItemInVaqfBox
import ir.jalveno.jalveno.presenter.request.InviteToBoxPresenter
import ir.jalveno.jalveno.presenter.request.SingleBoxPresenter
import ir.jalveno.jalveno.view.toastLong
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.custom_view.dialog.AddingListPopUp
import ir.jalveno.jalveno.view.custom_view.dialog.AddingZinafListPopUp
import ir.jalveno.jalveno.view.fragment.MyBoxFragment

import kotlinx.android.synthetic.main.activity_single_box_type2_cat13.*

import net.cachapa.expandablelayout.ExpandableLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleBoxType2Cat13Activity : AppCompatActivity() {


    /**
     * Set only by onPre_SingleBoxInfo. Being lateinit, any handler that reads it before the first
     * reply throws UninitializedPropertyAccessException.
     */
    lateinit var localBoxData: Box
    var inviteGroupPeopleToThisBoxPresenter = InviteToBoxPresenter()
    /**
     * Holds the popup opened from lin_draw. It stays null until that row is first tapped.
     */
    private var addZinafan: AddingZinafListPopUp? = null
    val singleBoxPresenter = SingleBoxPresenter()
    /**
     * Shared by firstLoading and descriptionLoading, so whichever ran last decides it. The
     * description save checks it to stop a second edit request starting while one is in progress.
     */
    private var isLoading: Boolean = false

    /**
     * Read from the intent in initialize(). It is the id passed to every presenter call and child
     * activity here.
     */
    lateinit var boxId: String

    /**
     * Opens the contact sheet with the box's current donors. The chosen contacts come back as a
     * sticky SelectedKhayerin event, handled by onView_ContactsSelected.
     */
    private fun selectNikooKaranForInvite() {
        ContactsSelection().openSelectContactSheet(this,
            SelectedPersonType.aeza,
            localBoxData.listOfKhayerin)
    }

    /**
     * Events posted while the activity is stopped are not delivered here. Only the sticky ones
     * reach it again after onStart registers.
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
     * initialize() must run before listener() and getBoxInfo, because both rely on boxId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_box_type2_cat13)
        initialize()
        listener()
        scroll_box.parent.requestChildFocus(scroll_box, scroll_box)
        // The request is made before onStart registers the activity. The reply still arrives
        // through the sticky subscription in onPre_SingleBoxInfo.
        singleBoxPresenter.getBoxInfo(boxId)
        // This runs after listener(), so this handler replaces the lin_draw click handler set
        // there.
        lin_draw.setOnClickListener {
            // Posted sticky so the popup can collect the beneficiaries after it is created. Each
            // one is marked as selected.
            EventBus.getDefault().postSticky(convertBeneficiariesToZinafData(localBoxData.listOfBeneficiaries))
            addZinafan = AddingZinafListPopUp.newInstance(localBoxData.desc, boxId, localBoxData.title)
            addZinafan!!.show(supportFragmentManager, AddingListPopUp.tagBoxType)
        }

        // Hides the content and shows the spinner until onPre_SingleBoxInfo calls
        // firstLoading(false).
        firstLoading(true)

    }

    /**
     * Another screen reports a change, and the box is fetched again. A missed event is not
     * replayed, because this subscription is not sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Info(pre_info: StartTeamSuccessDataPresenter) {
        singleBoxPresenter.getBoxInfo(boxId)
    }

    /**
     * Throws a NullPointerException if the box has no beneficiary list. Each item keeps its id and
     * name.
     */
    private fun convertBeneficiariesToZinafData(list: ArrayList<ZinafeItemInVaqfBox>?): ArrayList<ZinafData> {
        val newList = ArrayList<ZinafData>()
        for (box in list!!) {
            newList.add(ZinafData(box.id, true, box.name))
        }
        return newList
    }

    /**
     * Groups digits using the default locale and adds the unit text. For example, "1500000"
     * becomes "1,500,000" plus the unit in an English locale. Text that is not an integer makes
     * toInt() throw NumberFormatException.
     */
    fun convertToCostFormat(cost: String): String {
        return "${String.format("%,d", cost.toInt())} تومان"
    }

    /**
     * Swaps only the description row's label for its spinner. The rest of the layout stays
     * visible.
     */
    fun descriptionLoading(boolean: Boolean) {
        isLoading = boolean
        if (boolean) {
            txtDescription.visibility = View.GONE
            prcLoadingDescription.visibility = View.VISIBLE
        } else {
            txtDescription.visibility = View.VISIBLE
            prcLoadingDescription.visibility = View.GONE
        }
    }

    /**
     * Swaps the whole content root for the full-screen spinner.
     */
    fun firstLoading(boolean: Boolean) {
        isLoading = boolean
        if (boolean) {
            lltRoot.visibility = View.GONE
            prcLoading.visibility = View.VISIBLE
        } else {
            lltRoot.visibility = View.VISIBLE
            prcLoading.visibility = View.GONE
        }
    }

    /**
     * The event is removed first so that it is not delivered again the next time onStart
     * registers. The role check runs in order, so an admin gets the admin layout even when also
     * flagged as a member. If no flag holds, filterUser is not called and only the default layout
     * shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPre_SingleBoxInfo(boxData: SingleBoxDataPresenter) {
        EventBus.getDefault().removeStickyEvent(boxData)
        firstLoading(false)
        localBoxData = boxData.box
        if (localBoxData.iamAdmin) {
            filterUser("admin")
        } else if (localBoxData.imMemberOfThisGroup == true && !localBoxData.iamAdmin) {
            filterUser("member")
        } else if (localBoxData.nonMember == true) {
            filterUser("nonMember")
        }
    }

    /**
     * The header takes a third of the screen height and the member list two thirds. For a screen
     * 1920 px tall, that is 640 px and 1280 px. The extra must be present, or the !! throws.
     */
    fun initialize() {
        boxId = intent.getStringExtra(KEY_BOX_ID)!!
        val RecyclerViewparams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        params.height = getScreenHeight() / 3
        lin_header.layoutParams = params

        RecyclerViewparams.height = (getScreenHeight() * 2) / 3
        rcl_members.layoutParams = RecyclerViewparams
    }

    /**
     * This sticky event is not removed here, so the title is set again each time the activity
     * registers while the event is still stored.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    fun onView_BoxEdited(boxEdited: CreateBoxResponse) {
        txtBoxName.text = boxEdited.response!!.title
    }

    /**
     * This sticky event is not removed here either. If it is still stored with deleted set when
     * the activity registers, the screen goes back straight away.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    fun onView_BoxDeleted1(boxDeleted: BoxDeleted) {

        if (boxDeleted.deleted)
            onBackPressed()
    }

    /**
     * Sets every click handler. Handlers that read localBoxData fail if tapped before the box has
     * loaded.
     */
    fun listener() {
        txt_back_single_box.setOnClickListener {
            onBackPressed()

            // Runs after onBackPressed. When the description panel is open, going back only
            // collapses it and the activity stays, so the keyboard still needs hiding.
            hideKeyboard(edt_description)
        }
        txt_settings.setOnClickListener {
            val intent = Intent(this, EditTeamJustTitle::class.java)
            intent.putExtra("keyBoxId", localBoxData.id)
            intent.putExtra("keyBoxType", "boxVaqf")
            startActivity(intent)
        }

        lin_draw.setOnClickListener {
            check_draw.isChecked = !check_draw.isChecked
        }

        lin_getMoney.setOnClickListener {
            val intent = Intent(this, TakeDonationActivity::class.java)
            intent.putExtra("boxId", boxId)
            startActivity(intent)
        }
        lin_add_cart.setOnClickListener {
            donateToBox()
        }
        lin_add_friend.setOnClickListener {
            selectNikooKaranForInvite()
        }
        check_draw.setOnCheckedChangeListener(object : AnimCheckBox.OnCheckedChangeListener {
            override fun onChange(view: AnimCheckBox?, checked: Boolean) {
            }
        })

        cntParticipation.setOnClickListener {
        }


        // One control both opens the editor and saves. When the panel is expanded, a tap collapses
        // it and sends the edit to the server only if the text differs from what is shown. When it
        // is collapsed, a tap opens the editor filled with the current description.
        cntDescription.setOnClickListener {

            if (expandableLayout_box.isExpanded) {
                expandableLayout_box.collapse()
                txtDescription.text = "افزودن توضیحات"
                scroll_box.fullScroll(View.FOCUS_UP)
                hideKeyboard(edt_description)
                if (txt_description_text.text.toString() != edt_description.text.toString()) {
                    if (!isLoading) {

                        descriptionLoading(true)
                        // The current title goes with the description because the edit request
                        // carries both.
                        val boxNewData = CreateNewBoxType2Data()
                        boxNewData.boxTitle = txtBoxName.text.toString()
                        boxNewData.boxId = boxId
                        boxNewData.description = edt_description.text.toString()
                        object : CreateBoxConnection() {
                            override fun onSuccess(createBoxResponse: CreateBoxResponse) {
                                // The shown description is updated only once the server reports
                                // success. On failure the old text stays, and the error is shown
                                // as a toast.
                                txt_description_text.text = edt_description.text.toString()
                                hideKeyboard(edt_description)
                                descriptionLoading(false)
                            }

                            override fun onSuccessHamyariVaqf(createHamyariVaqfResponse: CreateHamyariVaqfResponse) {

                            }

                            override fun onSuccessHamyariVam(createHamyariVamResponse: CreateHamyariVamResponse) {

                            }

                            override fun onSuccessHamyariAqsat(createHamyariAqsatResponse: CreateHamyariAqsatResponse) {

                            }


                            override fun onFailed(error: String) {
                                toastShort(error, this@SingleBoxType2Cat13Activity)
                                descriptionLoading(false)
                            }
                        }.editBox(boxNewData)
                    } else {
                        toastLong(
                            "شما تغییری در توضیحات ایجاد نکرده اید",
                            this@SingleBoxType2Cat13Activity
                        )
                    }
                }
            } else {
                edt_description.visibility = View.VISIBLE
                expandableLayout_box.expand()
                txtDescription.text = "ثبت توضیحات"
                // Starts the editor from the shown text, not from localBoxData.desc. The text may
                // have changed since the last fetch after a successful save.
                edt_description.setText(txt_description_text.text.toString())
            }
        }

        // Once the panel is fully expanded, it scrolls so that the content bottom sits 8/7 of a
        // screen height below the top. For a screen of 1400 px, content bottom 3000 and scrollY
        // 200, the scroll is 3000 − 1600 − 200 = 1200 px.
        expandableLayout_box.setOnExpansionUpdateListener { expansionFraction, state ->
            if (state == ExpandableLayout.State.EXPANDED) {
                scroll_box.smoothScrollBy(0, ((scroll_box.getChildAt(0).bottom - ((getScreenHeight() * 8) / 7)) - scroll_box.scrollY))
            }
        }
    }

    private fun donateToBox() {
        val intent = Intent(this, DonateToBoxActivity::class.java)
        intent.putExtra("boxId", boxId)
        intent.putExtra("boxName", localBoxData.title)
        startActivity(intent)
    }

    /**
     * Admins keep all action rows but lose the header and participation areas. Members lose
     * settings, draw, withdraw and description. Non-members keep only the box section. Any other
     * string changes nothing.
     */
    fun filterUser(permission: String) {
        when (permission) {
            ADMIN -> {
                lin_box_header.visibility = View.GONE
                cntParticipation.visibility = View.GONE
                initialAdminThings()
            }
            MEMBER -> {
                txt_settings.visibility = View.GONE
                lin_draw.visibility = View.GONE
                lin_getMoney.visibility = View.GONE
                cntParticipation.visibility = View.GONE
                cntDescription.visibility = View.GONE
                lin_box_header.visibility = View.GONE
                initialMemberThings()
            }
            NON_MEMBER -> {
                cntDescription.visibility = View.GONE
                lin_getMoney.visibility = View.GONE
                lin_draw.visibility = View.GONE
                txt_settings.visibility = View.GONE
                lin_add_cart.visibility = View.GONE
                lin_add_friend.visibility = View.GONE
                lin_box.visibility = View.VISIBLE
                cntParticipation.visibility = View.GONE
                initialNonMemberThings()
            }
        }
    }

    /**
     * Non-members see the same data as members but with fewer controls. An empty or null
     * description shows placeholder text.
     */
    private fun initialNonMemberThings() {
        txtCost.text = convertToCostFormat(localBoxData.integCost)
        txtBoxName.text = localBoxData.title
        txt_description_text.text =
            if (localBoxData.desc.isNullOrEmpty()) "بدون توضیحات" else localBoxData.desc
        rcl_members.layoutManager =
            LinearLayoutManager(this)
        rcl_members.adapter =
            object : KhayerinBoxAdapter(localBoxData.listOfKhayerin) {
                override fun onItemClicked(item: TempContact) {
                    startActivity(
                        Intent(baseContext, SingleUser::class.java).apply {
                            putExtra("keyId", item.userId.toString())
                        })
                }

                override fun onItemLongClicked(item: TempContact): Boolean {
                    return false
                }
            }
    }

    /**
     * lin_draw is shown again explicitly for admins because filterUser hides it for the other
     * roles.
     */
    private fun initialAdminThings() {
        txtBoxName.text = localBoxData.title
        lin_draw.visibility = View.VISIBLE
        txtCost.text = convertToCostFormat(localBoxData.integCost)
        txt_description_text.text =
            if (localBoxData.desc.isNullOrEmpty()) "بدون توضیحات" else localBoxData.desc
        rcl_members.layoutManager =
            LinearLayoutManager(this)
        rcl_members.adapter =
            object : KhayerinBoxAdapter(localBoxData.listOfKhayerin) {
                override fun onItemClicked(item: TempContact) {
                    startActivity(
                        Intent(baseContext, SingleUser::class.java).apply {
                            putExtra("keyId", item.userId.toString())
                        })
                }

                override fun onItemLongClicked(item: TempContact): Boolean {
                    return false
                }
            }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * Triggered after a withdrawal and removed at once. Only the cost line is updated from the
     * returned wallet, with no full refresh.
     */
    fun onDonateTaked(donationResponse: DonateResponse) {
        EventBus.getDefault().removeStickyEvent(donationResponse)
        txtCost.text = convertToCostFormat(donationResponse.response!!.wallet.toString())
    }


    /**
     * Member rows open the user screen with userId passed as-is. The admin and non-member adapters
     * pass it as a string.
     */
    private fun initialMemberThings() {
        txt_description_text.text =
            if (localBoxData.desc.isNullOrEmpty()) "بدون توضیحات" else localBoxData.desc
        txtBoxName.text = localBoxData.title
        txtCost.text = convertToCostFormat(localBoxData.integCost)
        txt_description_text.text =
            if (localBoxData.desc.isNullOrEmpty()) "بدون توضیحات" else localBoxData.desc
        rcl_members.layoutManager =
            LinearLayoutManager(this)
        rcl_members.adapter =
            object : KhayerinBoxAdapter(localBoxData.listOfKhayerin) {
                override fun onItemClicked(item: TempContact) {
                    startActivity(
                        Intent(baseContext, SingleUser::class.java).apply {
                            putExtra("keyId", item.userId)
                        })
                }

                override fun onItemLongClicked(item: TempContact): Boolean {
                    return false
                }
            }
    }

    /**
     * Returns the full display height in pixels. It is used for the layout sizes and the expansion
     * scroll target.
     */
    fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun hideKeyboard(editText: EditText) {
        val imm: InputMethodManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * An open description panel takes the back press first. Only when it is collapsed does the
     * activity close.
     */
    override fun onBackPressed() {
        if (expandableLayout_box.isExpanded) {
            expandableLayout_box.collapse()
            scroll_box.fullScroll(View.FOCUS_UP)
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    fun onZinafanRecieved(list: ArrayList<ZinafData>) {
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * The popup reports that its list changed, and the box is fetched again. That fetch redraws
     * the screen through onPre_SingleBoxInfo.
     */
    fun onViewSomeThingChanges(somthingChanges: AddingZinafListPopUp.SomthingChanges) {

        EventBus.getDefault().removeStickyEvent(somthingChanges)
        singleBoxPresenter.getBoxInfo(boxId)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * The selected contacts are sent as one bracketed id list built by getUsers. The result comes
     * back as InviteTopBoxDataPresenter.
     */
    fun onView_ContactsSelected(khayerin: SelectedKhayerin) {
        EventBus.getDefault().removeStickyEvent(khayerin)
        inviteGroupPeopleToThisBoxPresenter.invite(boxId,
            getUsers(khayerin.contacts), true)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_InvitePeople(invite_response: InviteTopBoxDataPresenter) {
        if (invite_response.errorMessage == "ok") {
            toastShort("دعوتنامه با موفقیت برای نیکوکاران ارسال شد",
                this)
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * A successful donation refreshes the box and shows the spinner until the new data arrives. It
     * also posts a sticky BoxAddedEdited so that the box list can update. A failure only shows a
     * toast.
     */
    fun onView_BoxDonated(donated: DonateToBoxActivity.Donated) {
        EventBus.getDefault().removeStickyEvent(donated)
        if (donated.isDonated) {
            toastLong("نیکوکار گرامی کمک نقدی شما با موفقیت دریافت شد",
                this)
            singleBoxPresenter.getBoxInfo(boxId)
            EventBus.getDefault().postSticky(MyBoxFragment.BoxAddedEdited(true))
            firstLoading(true)
        } else {
            toastLong("متاسفانه کمک نقدی شما دریافت نشد.لطفا دوباره امتحان کنید",
                this)

        }
    }

    /**
     * Joins the user ids with commas and no spaces inside brackets. Ids 5, 9 and 12 give
     * "[5,9,12]", and an empty list gives "[]".
     */
    fun getUsers(contacts: ArrayList<TempContact>): String {
        var userString = "["
        for (i in contacts.indices) {
            userString += if (i == contacts.size - 1) "${contacts[i].userId}" else "${contacts[i].userId},"
        }

        return "$userString]"
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    fun onView_BoxAdded(add: MyBoxFragment.BoxAddedEdited) {

    }

    /**
     * The role strings must match the literals passed to filterUser in onPre_SingleBoxInfo.
     */
    companion object {
        const val KEY_BOX_ID = "boxIdKey"
        const val ADMIN = "admin"
        const val MEMBER = "member"
        const val NON_MEMBER = "nonMember"
    }


}
