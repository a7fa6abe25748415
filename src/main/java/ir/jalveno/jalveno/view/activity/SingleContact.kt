/*
 * Shows one contact's profile, fetched by the id passed in the intent, and offers messaging,
 * editing the name and photo in a bottom sheet, inviting the contact to a box and requesting to
 * see their score. onCreate asks ContactProfileInfoPresenter for the profile, and the answer
 * arrives as an EventBus event in onPre_ContactProfileInfo. That handler fills the views and sets
 * releasePage, which most click handlers check first. Later results (invite, edit, score-request
 * answer, box choice) also come back as EventBus events, and these are only received between
 * onStart and onStop while the activity is registered. A successful edit triggers a fresh profile
 * request, so the same handler redraws the page.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.github.tntkhang.fullscreenimageview.library.FullScreenImageViewActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.ScoreRequestConnection
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestResponse
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.ContactEditationDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactProfileInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.EditContactData
import ir.jalveno.jalveno.presenter.data.InviteTopBoxDataPresenter
import ir.jalveno.jalveno.presenter.request.ContactProfileInfoPresenter
import ir.jalveno.jalveno.presenter.request.InviteToBoxPresenter
import ir.jalveno.jalveno.presenter.validate.ContactEditPresenter
import ir.jalveno.jalveno.view.toastLong
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.custom_view.bottomsheet.CustomBottomSheetLayout
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog
import ir.jalveno.jalveno.view.custom_view.dialog.SelectBoxToAddContacDialog

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_single_contact.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen for a single contact. The contact's numeric id must be passed under KEY_ID.
 */
class SingleContact : AppCompatActivity() {
    private lateinit var inviteToBoxPresenter: InviteToBoxPresenter
    private lateinit var bottomSheetLayout: View
    /**
     * Holds the string form of the KEY_ID int extra. A missing extra gives "-1".
     * onDeleteDialogAnswered parses it back to an Int for the score request.
     */
    private lateinit var contactID: String
    /**
     * Created on the first tap of lltAddBox and reused on later taps.
     */
    private var addContactToBox: SelectBoxToAddContacDialog? = null

    /**
     * Stays false until the first profile event arrives. Until then, the message, edit, sheet and
     * box-invite handlers do nothing, so they never act on the placeholder currentContactInfo.
     */
    var releasePage = false

    /**
     * Changed only by enableReqButton and disableReqButton. It tracks which of the two request
     * layouts is visible and gates the score-request dialog.
     */
    private var reqButtonIsEnable = false

    private val ScoreReqDialogTag = "score_request_dialog"

    /**
     * Placeholder values that are replaced by the first profile event. Its userId, name and
     * proImageUrl are read by the message, edit, invite and score-request handlers.
     */
    var currentContactInfo = ContactProfileInfoDataPresenter("unknown", "unknown", "unknown", false, false, "0")


    /**
     * An empty path means no new photo has been picked. onActivityResult replaces it, and its path
     * is sent as the photo in EditContactData, so an empty path is sent when no photo was picked.
     */
    var currentImage = Image(0,"","")

    /**
     * The same presenter serves both the first load and the reload after a successful edit.
     */
    private val contactProfilePresenter = ContactProfileInfoPresenter()
    var contactEditPresenter = ContactEditPresenter()

    companion object {
        const val KEY_ID = "keyId"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_contact)
        // getIntExtra falls back to -1, so contactID is "-1" when the extra is missing.
        contactID = intent.getIntExtra(KEY_ID, -1).toString()

        // presenters
        inviteToBoxPresenter = InviteToBoxPresenter()

        val activity = this
        // The sheet content is inflated once, with the sheet layout as parent for layout params
        // but not attached. It is attached on each showWithSheetView call in the edit handler.
        bottomSheetLayout =
            LayoutInflater.from(activity).inflate(
                R.layout.add_contact,
                bottomshitSingleContact, false
            )

        // When the soft keyboard closes while the sheet is shown, the sheet drops back to its
        // peeked state.
        KeyboardVisibilityEvent.setEventListener(
            this,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (!isOpen) {
                        if (bottomshitSingleContact.isSheetShowing) {
                            bottomshitSingleContact.peekSheet()
                        }
                    }
                }
            })
        lltSendMessage.setOnClickListener {
            if (releasePage) {
                // The chat info is posted as a sticky event, so SingleMessage can still read it
                // after it starts and registers.
                EventBus.getDefault().postSticky(
                    ChatInfoData(
                        currentContactInfo.userId,
                        currentContactInfo.name,
                        arrayListOf(currentContactInfo.proImageUrl)
                    )
                )
                startActivity(Intent(this, SingleMessage::class.java))
            }
        }
        // intent
        val fullImageIntent = Intent(activity, FullScreenImageViewActivity::class.java)

        // view listeners
        imgContactProfile.setOnClickListener {
            if (currentContactInfo.proImageUrl != null) {
                fullImageIntent.putExtra(
                    "URI_LIST_DATA",
                    arrayListOf(currentContactInfo.proImageUrl) as Serializable
                )
                fullImageIntent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0)
                startActivity(fullImageIntent)
            }
        }
        // The result is delivered asynchronously to onPre_ContactProfileInfo, which also removes
        // any sticky copy of it.
        contactProfilePresenter.getProfileInfo(intent.getIntExtra(KEY_ID, -1).toString())

        txtBack.setOnClickListener {
            onBackPressed()
        }
        lltEditInfo.setOnClickListener {

            if (releasePage) {
                bottomSheetLayout.findViewById<EditText>(R.id.edtName)
                    .setText(currentContactInfo.name)
                // Before the sheet opens, the name field is refilled from the latest profile, so
                // edits discarded earlier are reset.
                bottomshitSingleContact.showWithSheetView(bottomSheetLayout)
            }
        }
        lltAddBox.setOnClickListener {
            if (addContactToBox == null) {
                // Choosing a box in this dialog is expected to arrive as a BoxItem event, which
                // onBoxSelected turns into an invite.
                addContactToBox = SelectBoxToAddContacDialog.newInstance()
            }
            addContactToBox!!.show(supportFragmentManager, SelectBoxToAddContacDialog.tagMyBoxes)

        }
        // Runs on every state change. Each time the sheet reaches PEEKED or EXPANDED, the title,
        // button labels and all click listeners are set again, replacing the earlier ones.
        bottomshitSingleContact.addOnSheetStateChangeListener { newState ->
            if (releasePage) {

                if (newState == CustomBottomSheetLayout.State.PEEKED || newState == CustomBottomSheetLayout.State.EXPANDED) {
                    bottomshitSingleContact.findViewById<TextView>(R.id.title).text =
                        "ویرایش مخاطب"
                    bottomshitSingleContact.findViewById<TextView>(R.id.txtSubmit).text =
                        "ویرایش"
                    // The existing profile photo is shown only when no new photo has been picked.
                    // Otherwise the picked image already loaded by onActivityResult is kept. With
                    // a non-empty URL the camera hint is hidden. With a null or empty URL the hint
                    // is shown.
                    if (currentImage.path.isNullOrEmpty()) {
                    if (currentContactInfo.proImageUrl != null && currentContactInfo.proImageUrl != "") {
                        findViewById<TextView>(R.id.txtCamera).visibility =
                            View.GONE
                        Glide.with(this)
                            .load(currentContactInfo.proImageUrl)
                            .placeholder(R.drawable.circlecropped_bold_color)
                            .apply(RequestOptions.circleCropTransform())
                            .into(findViewById<ImageView>(R.id.cntContactPhoto))

                    } else {
                        findViewById<TextView>(R.id.txtCamera).visibility =
                            View.VISIBLE
                    }
                    }
                    bottomshitSingleContact.findViewById<LinearLayout>(R.id.lltAddContact)
                        .setOnClickListener {
                            // Sends the contact id, the current text of the name field and the
                            // picked photo path. The outcome comes back as onPre_ContactEdited.
                            contactEditPresenter.editContact(
                                EditContactData(
                                    intent.getIntExtra(KEY_ID, -1).toString(),
                                    findViewById<EditText>(R.id.edtName).text.toString(),
                                    currentImage.path
                                )
                            )
                        }
                    bottomshitSingleContact.findViewById<ConstraintLayout>(R.id.cntImage)
                        .setOnClickListener {

                            // Opens a single-image picker. Its result is handled in
                            // onActivityResult.
                            ImagePicker.create(this)
                                .single()
                                .toolbarImageTitle("انتخاب عکس")
                                .theme(R.style.AppTheme)
                                .start()
                        }
                    bottomshitSingleContact.findViewById<TextView>(R.id.txtClose).setOnClickListener {
                        if (bottomshitSingleContact.isSheetShowing) {
                            bottomshitSingleContact.dismissSheet()
                        }
                    }
                    // The phone-number row of the shared add_contact layout is hidden, because
                    // this sheet edits only the name and photo.
                    bottomshitSingleContact.findViewById<LinearLayout>(R.id.lltPhonNumber).visibility =
                        View.GONE
                }

            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_InvitePeople(inviteTopBoxDataPresenter: InviteTopBoxDataPresenter) {
        // A null or empty error message counts as success, and a fixed confirmation toast is
        // shown. Any other value is shown as is.
        if (inviteTopBoxDataPresenter.errorMessage.isNullOrEmpty())
            Toast.makeText(this, "درخواست عضویت برای مخاطب ارسال شد", Toast.LENGTH_LONG).show()
        else
            Toast.makeText(this, inviteTopBoxDataPresenter.errorMessage, Toast.LENGTH_LONG).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxSelected(boxData: BoxItem) {
        if (releasePage)
            // Ignored until the profile is loaded, because the invite needs the real userId.
            inviteToBoxPresenter.invite(boxData.itemId, currentContactInfo.userId, false)
    }

    fun EditText.showKeyboard() {
        (context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            0
        )
        requestFocus()
        setSelection(0)
    }

    override fun onStop() {
        // Unregistering here means non-sticky events posted while the activity is stopped are
        // never delivered to it.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Registration happens after onCreate has sent the profile request, so a sticky profile
        // event posted earlier is still delivered here.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactProfileInfo(contactProfileInfoDataPresenter: ContactProfileInfoDataPresenter) {
        // Removing the sticky event stops it from being replayed on the next onStart registration.
        EventBus.getDefault().removeStickyEvent(contactProfileInfoDataPresenter)
        releasePage = true
        currentContactInfo = contactProfileInfoDataPresenter
        tetUserName.text = contactProfileInfoDataPresenter.name
        tdtPhonNumber.text = contactProfileInfoDataPresenter.phone

        Glide.with(this)
            .load(
                contactProfileInfoDataPresenter.proImageUrl
            )
            .placeholder(R.drawable.circlecropped_bold_color)
            .apply(RequestOptions.circleCropTransform())
            .into(imgContactProfile)


        // This listener is set again on every profile event. It opens a non-cancelable
        // confirmation dialog only while reqButtonIsEnable is true.
        lltEtebarViewRequest.setOnClickListener {
            if (reqButtonIsEnable) {
                PublicDialog.newInstance(
                    currentContactInfo.proImageUrl,
                    "آیا مایل به درخواست مشاهده امتیاز از کاربر هستید؟",
                    "بله",
                    "خیر",
                    currentContactInfo.userId
                ).apply {
                    isCancelable = false
                    this.show(supportFragmentManager, ScoreReqDialogTag)
                }
            }
        }
        // The server flag decides whether the request button starts enabled or greyed out.
        if (contactProfileInfoDataPresenter.showRequestButton)
            enableReqButton()
        else
            disableReqButton()


        // for score view
        if (contactProfileInfoDataPresenter.showStar) {
            lltScoreView.visibility = View.VISIBLE
            setStars(contactProfileInfoDataPresenter.score)
            lltStars.visibility = View.VISIBLE
        } else {
            lltStars.visibility = View.GONE
            lltScoreView.visibility = View.GONE
        }
    }

    /**
     * All five stars are hidden first, then the first N are shown for a score "1" to "5". For
     * example, "3" shows star1 to star3 and sets the matching label. Any other value, including
     * null, leaves every star hidden and scoreValue unchanged.
     */
    private fun setStars(score: String?) {
        star1.visibility = View.GONE
        star2.visibility = View.GONE
        star3.visibility = View.GONE
        star4.visibility = View.GONE
        star5.visibility = View.GONE
        when (score) {
            "1" -> {
                star1.visibility = View.VISIBLE
                scoreValue.text = "ریسک خیلی بالا"
            }
            "2" -> {
                star1.visibility = View.VISIBLE
                star2.visibility = View.VISIBLE
                scoreValue.text = "ریسک بالا"
            }
            "3" -> {
                star1.visibility = View.VISIBLE
                star2.visibility = View.VISIBLE
                star3.visibility = View.VISIBLE
                scoreValue.text = "ریسک متوسط"
            }
            "4" -> {
                star1.visibility = View.VISIBLE
                star2.visibility = View.VISIBLE
                star3.visibility = View.VISIBLE
                star4.visibility = View.VISIBLE
                scoreValue.text = "ریسک پایین"
            }
            "5" -> {
                star1.visibility = View.VISIBLE
                star2.visibility = View.VISIBLE
                star3.visibility = View.VISIBLE
                star4.visibility = View.VISIBLE
                star5.visibility = View.VISIBLE
                scoreValue.text = "ریسک خیلی پایین"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        // Only a positive answer sends a score request, and it goes for contactID. A negative
        // answer does nothing.
        if (alertResultData.isOk) {

            object : ScoreRequestConnection() {
                override fun onSuccess(entity: ScoreRequestResponse) {
                    toastLong(
                        "درخواست اعتبار سنجی برای "
                                + currentContactInfo.name + " ارسال شد", this@SingleContact
                    )
                    // After a successful request the button is greyed out, so the same request
                    // can't be sent again from this screen.
                    disableReqButton()
                }

                override fun onFailed(description: String) {
                    toastShort(description, this@SingleContact)
                }
            }.getScore(Integer.parseInt(contactID))
        }

    }


    fun disableReqButton() {
        reqButtonIsEnable = false
        lltEtebarViewRequest.visibility = View.GONE
        lltEtebarViewRequestInvisible.visibility = View.VISIBLE
        txtReqText.setTextColor(ContextCompat.getColor(this, R.color.grey2))
    }

    /**
     * The reverse of disableReqButton: it shows the clickable layout and turns the label black.
     */
    fun enableReqButton() {
        reqButtonIsEnable = true
        lltEtebarViewRequest.visibility = View.VISIBLE
        lltEtebarViewRequestInvisible.visibility = View.GONE
        txtReqText.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    // bottomshit methodes
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactEdited(contactEditationDataPresenter: ContactEditationDataPresenter) {
            // On success the profile is fetched again and the sheet is closed. The fresh profile
            // event then updates the name and photo on the page.
            if (contactEditationDataPresenter.contactEdited) {
                contactProfilePresenter.getProfileInfo(intent.getIntExtra(KEY_ID, -1).toString())
                closeBottomshit()
            } else
                Toast.makeText(this, contactEditationDataPresenter.errorMessage, Toast.LENGTH_LONG)
                    .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only image-picker results are handled here. Other results just go on to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Storing the picked image makes its path non-empty. The sheet listener then stops
            // overwriting the preview with the old profile photo, and editContact sends this path.
            currentImage = ImagePicker.getFirstImageOrNull(data)
            Glide.with(this).load(currentImage.path).apply(RequestOptions.circleCropTransform()).into(findViewById<ImageView>(
                R.id.cntContactPhoto))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun closeBottomshit() {
        // Closes the sheet only after the profile has loaded and only if the sheet is actually
        // showing.
        if (releasePage) {
            if (bottomshitSingleContact.isSheetShowing) {
                bottomshitSingleContact.dismissSheet()
            }
        }
    }
}
