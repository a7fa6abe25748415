/*
 * Shows one contact's profile and lets the user message them, open their photo full screen, edit
 * their name and photo, or invite them to a box. onCreate reads the contact id from the intent,
 * asks UserProfileInfoPresenter for the profile and wires every click handler. Replies come back
 * as EventBus events, which this activity receives only between onStart and onStop.
 * onPre_ProfileInfo stores the profile in userContactInfo and sets releasePage, which the edit
 * sheet checks before it does anything. After a successful edit the profile is requested again and
 * the sheet closes.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Context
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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.github.tntkhang.fullscreenimageview.library.FullScreenImageViewActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.presenter.data.ChatInfoData
import ir.jalveno.jalveno.presenter.data.ContactEditationDataPresenter
import ir.jalveno.jalveno.presenter.data.EditContactData
import ir.jalveno.jalveno.presenter.data.InviteTopBoxDataPresenter
import ir.jalveno.jalveno.presenter.data.UserProfileInfoDataPresenter
import ir.jalveno.jalveno.presenter.request.InviteToBoxPresenter
import ir.jalveno.jalveno.presenter.request.UserProfileInfoPresenter
import ir.jalveno.jalveno.presenter.validate.ContactEditPresenter
import ir.jalveno.jalveno.view.custom_view.bottomsheet.CustomBottomSheetLayout
import ir.jalveno.jalveno.view.custom_view.dialog.SelectBoxToAddContacDialog

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleUser : AppCompatActivity() {

    /**
     * Inflated once in onCreate with attachToRoot false, so it appears only when passed to
     * showWithSheetView; every opening of the sheet reuses this same view.
     */
    private lateinit var bottomSheetLayout: View
    /**
     * Stays false until the first profile event arrives; until then the edit button, the sheet
     * state listener and closeBottomshit do nothing.
     */
    var releasePage = false
    /**
     * Holds placeholder values until onPre_ProfileInfo replaces it, so tapping send-message early
     * posts these placeholders.
     */
    var userContactInfo: UserProfileInfoDataPresenter = UserProfileInfoDataPresenter("unknown","unknown","unknown")
    private val userProfilePresenter = UserProfileInfoPresenter()
    private lateinit var inviteToBoxPresenter: InviteToBoxPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_contact)
        findViewById<LinearLayout>(R.id.lltEditInfo).visibility=View.GONE
        val bundle=intent

        // getStringExtra returns null when the extra is absent, and Kotlin's toString on that null
        // gives the text "null".
        userID = bundle.getStringExtra(KEY_ID).toString()
        // Nothing is returned here; the profile arrives later as a UserProfileInfoDataPresenter
        // event handled by onPre_ProfileInfo.
        userProfilePresenter.getProfileInfo(userID)


        inviteToBoxPresenter = InviteToBoxPresenter()
        bottomSheetLayout = LayoutInflater.from(this).inflate(R.layout.add_contact,
                findViewById(R.id.bottomshitSingleContact), false)
        // When the keyboard hides while the sheet is showing, the sheet drops back to its peeked
        // state.
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (!isVisible)
                    if (findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).isSheetShowing){
                        findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).peekSheet()
                    }

            }
        })
        findViewById<ConstraintLayout>(R.id.lltSendMessage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Posted as sticky so that SingleMessage, started on the next line, can still read
                // it after it registers.
                EventBus.getDefault().postSticky(ChatInfoData(userContactInfo.userId,
                        userContactInfo.name, arrayListOf(userContactInfo.proImageUrl)))
                val singleMessageIntent=Intent(this@SingleUser,SingleMessage::class.java)
                startActivity(singleMessageIntent)
            }
        })
        // Built once and reused on every tap; each tap writes over the extras again.
        val fullImageIntent = Intent(this, FullScreenImageViewActivity::class.java)
        findViewById<ImageView>(R.id.imgContactProfile).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
            if (userContactInfo.proImageUrl != null) {
                // The full-screen viewer gets a list holding one URL and a start index of 0 under
                // these library keys.
                fullImageIntent.putExtra("URI_LIST_DATA", arrayListOf(userContactInfo.proImageUrl))
                fullImageIntent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0)
                startActivity(fullImageIntent)
            }
            }
        })
        userProfilePresenter.getProfileInfo(userID)
        findViewById<TextView>(R.id.txtBack).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<LinearLayout>(R.id.lltEtebarViewRequest).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes the same contact id on to MyEtebar under the key "id".
                val myEtebarIntent=Intent(this@SingleUser,MyEtebar::class.java).putExtra("id",userID)
                startActivity(myEtebarIntent)
            }
        })
        findViewById<LinearLayout>(R.id.lltEditInfo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Before the profile has loaded, taps are ignored; after that the name field is
                // refilled from the current profile on each opening.
                if(releasePage) {
                bottomSheetLayout.findViewById<EditText>(R.id.edtName).setText(userContactInfo.name)
                findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).showWithSheetView(bottomSheetLayout)
                }
            }
        })
        findViewById<LinearLayout>(R.id.lltAddBox).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is created on the first tap and then kept and reused for later taps.
                if (addContactToBox == null)
                    addContactToBox = SelectBoxToAddContacDialog.newInstance()
                addContactToBox?.show(supportFragmentManager, SelectBoxToAddContacDialog.tagMyBoxes)
            }
        })


        // Each time the sheet peeks or expands, its labels and photo are refilled from the current
        // profile and its click listeners are set again, replacing the previous ones. The name
        // field is filled once when the sheet is opened.
        findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact)
                .addOnSheetStateChangeListener(object : CustomBottomSheetLayout.OnSheetStateChangeListener {
            override fun onSheetStateChanged(state: CustomBottomSheetLayout.State) {
                if (releasePage){
                // Other sheet states leave the sheet's contents as they are.
                if (state == CustomBottomSheetLayout.State.PEEKED
                        || state == CustomBottomSheetLayout.State.EXPANDED) {
                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<TextView>(R.id.title).text = "ویرایش مخاطب"

                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<TextView>(R.id.txtSubmit).text = "ویرایش"
                    Glide
                            .with(this@SingleUser)
                            .load(userContactInfo.proImageUrl)
                            .placeholder(R.drawable.placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(findViewById<ImageView>(R.id.cntContactPhoto))
                    // The phone row is hidden, so the sheet edits only the name and photo.
                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<LinearLayout>(R.id.lltPhonNumber).visibility = View.GONE
                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<LinearLayout>(R.id.lltAddContact).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Sends currentImage's path, which is the last picked image or its
                            // initial value if no picture has been picked. The reply arrives as a
                            // ContactEditationDataPresenter event.
                            contactEditPresenter.editContact(EditContactData(userID,
                                    findViewById<EditText>(R.id.edtName).text.toString(),
                                    currentImage.path))

                        }

                    })
                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<ConstraintLayout>(R.id.cntImage).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Opens a picker limited to one image; the pick comes back through
                            // onActivityResult.
                            ImagePicker.create(this@SingleUser)
                                    .single()
                                    .toolbarImageTitle("انتخاب عکس")
                                    .theme(R.style.AppTheme)
                                    .start()
                        }
                    })
                    findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).findViewById<TextView>(R.id.txtClose).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The isSheetShowing check stops dismissSheet from being called on a
                            // sheet that is already closed.
                            if (findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).isSheetShowing)
                                findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).dismissSheet()

                        }
                    })
                }

            }}
        })

    }



    /**
     * Reports the result of an invite request. A null or empty error message counts as success and
     * shows a fixed toast; any other message is shown as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_InvitePeople(inviteTopBoxDataPresenter: InviteTopBoxDataPresenter){
        if(inviteTopBoxDataPresenter.errorMessage == ""||
                inviteTopBoxDataPresenter.errorMessage == null)
        Toast.makeText(this,"درخواست عضویت برای مخاطب ارسال شد",Toast.LENGTH_LONG).show()
        else
            Toast.makeText(this,inviteTopBoxDataPresenter.errorMessage,Toast.LENGTH_LONG).show()
    }

    /**
     * Any BoxItem posted while the activity is registered starts an invite of this contact to that
     * box's itemId; the result comes back through onPre_InvitePeople.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxSelected(boxData:BoxItem){
        inviteToBoxPresenter.invite(boxData.itemId,userID,false)
    }

    /**
     * Set in onCreate from the intent extra before any handler that reads it can run.
     */
    lateinit var userID: String
    var contactEditPresenter = ContactEditPresenter()
    /**
     * Toggles the soft keyboard in forced mode, then focuses the field and puts the cursor at its
     * start.
     */
    fun showKeyboard(editText: EditText) {
        val imm = editText.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        editText.requestFocus()
        editText.setSelection(0)
    }

    /**
     * Unregistering here pairs with onStart, so non-sticky events posted while the activity is
     * stopped never reach these subscribers.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Registration happens after onCreate has already sent its profile requests.
        EventBus.getDefault().register(this)
    }
    /**
     * Kept between taps by the lltAddBox handler.
     */
    private var addContactToBox: SelectBoxToAddContacDialog? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ProfileInfo(userProfileInfo: UserProfileInfoDataPresenter) {
        releasePage=true
        userContactInfo=userProfileInfo
        findViewById<TextView>(R.id.tetUserName).text=userProfileInfo.name
        findViewById<TextView>(R.id.tdtPhonNumber).text=userProfileInfo.phone
        Glide.with(this)
                .load(userProfileInfo.proImageUrl)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.imgContactProfile))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_ContactEdited(contactEdited: ContactEditationDataPresenter) {
        if (contactEdited.contactEdited) {
            if(contactEdited.contactEdited){
                userProfilePresenter.getProfileInfo(userID)
            closeBottomshit()}
        }else {
            Toast.makeText(this, contactEdited.errorMessage,
                    Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Starts with id 0 and empty strings until the picker returns an image.
     */
    var currentImage: Image = Image(0L, "", "")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // shouldHandle filters out results that do not belong to the image picker. For a picker
        // result, the chosen image is stored and shown circle-cropped in the sheet's photo view.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            currentImage = ImagePicker.getFirstImageOrNull(data)
            Glide
                    .with(this)
                    .load(currentImage.path)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.cntContactPhoto))
        }
        // Always called, so results that are not the picker's still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismisses the sheet only when the profile has loaded and the sheet is currently showing.
     */
    fun closeBottomshit() {
        if (releasePage)
        if (findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).isSheetShowing)
            findViewById<CustomBottomSheetLayout>(R.id.bottomshitSingleContact).dismissSheet()
    }
    companion object {
        /**
         * Key under which callers must put the contact id in the Intent that starts this activity.
         */
        const val KEY_ID="keyId"

    }
}
