/*
 * Runs the screen where a user edits their profile, filling its fields from sticky EventBus events
 * and collecting them for the presenter to check. The screen registers with EventBus in onStart,
 * and a TransferingProDetails event then fills the form. The edit button turns on the loading
 * state and passes a snapshot of the fields to EditProfilePresenter. A result of the same
 * EditProfileDataPresenter type arrives in onPre_EditValidate, which ends loading and either
 * leaves the screen or marks each invalid field. Phone changes arrive as separate events, and a
 * picked image is kept in currentImage so its path goes out with the fields.
 */
package ir.jalveno.jalveno.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.ActivationCodeSentDatPresenter
import ir.jalveno.jalveno.presenter.data.EditProfileDataPresenter
import ir.jalveno.jalveno.presenter.data.LoginIntentData
import ir.jalveno.jalveno.presenter.data.NewPhoneNumberAccepted
import ir.jalveno.jalveno.presenter.data.TransferingProDetails
import ir.jalveno.jalveno.presenter.validate.EditProfilePresenter
import ir.jalveno.jalveno.view.toastShort

import kotlinx.android.synthetic.main.activity_edit_profile_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProfile : AppCompatActivity() {
    private lateinit var editProfilePresenter: EditProfilePresenter
    private var isAllValid: Boolean = false
    /**
     * True from loadingOn until loadingOff, which runs when a validation result event arrives;
     * while it is true, taps on the edit button are ignored, so only one request is pending at a
     * time.
     */
    private var isEditing: Boolean = false
    private lateinit var mainActivityIntent: Intent
    /**
     * Placeholder shown in txtPhoneNum when the profile has no mobile; getEditProfileFields maps
     * it back to an empty phone so the placeholder text is never submitted as a number.
     */
    private val DEFAULT_PHONE_TEXT = "ثبت شماره موبایل"
    /**
     * Holds an Image with an empty path until the picker returns one in onActivityResult; its path
     * is sent as imagePath.
     */
    private var currentImage = Image(0, "", "")

    /**
     * EditText.text must be set with an Editable, so plain strings from the profile data are
     * wrapped with this before assignment.
     */
    fun String.toEditable(): Editable = Editable.Factory.getInstance()
        .newEditable(this)

    //===================================================================================================== V O I D - onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_info)

        edtLayoutFirstNameAndLastNameEdit.hint = "نام و نام خانوادگی "
        edtLayoutNationalNumberEdit.hint = "کد ملی"
        edtLayoutAccountNumberEdit.hint = "شماره کارت بانکی"
        edtLayoutIbanEdit.hint = "شماره شبا"
        edtLayoutGoogleAccountEdit.hint = "ایمیل"


        //--[Listeners]
        editProfileBackground.setOnClickListener {
            // Tapping outside the inputs hides the keyboard, then drops focus from every field so
            // no cursor remains.
            hideKeyboard(this@EditProfile)
            edtLayoutFirstNameAndLastNameEdit.clearFocus()
            edtLayoutNationalNumberEdit.clearFocus()
            edtLayoutAccountNumberEdit.clearFocus()
            edtLayoutIbanEdit.clearFocus()
            edtLayoutGoogleAccountEdit.clearFocus()
            edtLayoutGoogleAccountEdit.clearFocus()
        }

        mainActivityIntent = Intent(this, MainActivity::class.java)
        editProfilePresenter = EditProfilePresenter()

        // The phone row opens EditPhoneNumber. The new number comes back through the
        // NewPhoneNumberAccepted and ActivationCodeSent events.
        lltPhoneNumber.setOnClickListener {
            startActivity(Intent(this, EditPhoneNumber::class.java))
        }
        img_back2.setOnClickListener { onBackPressed() }

        lltEdit.setOnClickListener {
            // Ignores taps while a request is pending; the flag is reset only by
            // onPre_EditValidate through loadingOff.
            if (!isEditing) {
                loadingOn()
                // Loading starts before the fields are read, so the spinner replaces the button
                // text right away.
                editProfilePresenter.editProfileFeiledsChanged(getEditProfileFields())
            }
        }

        cntImageEdit.setOnClickListener {
            // Single-selection picker; the chosen image comes back through onActivityResult, not
            // through a callback here.
            ImagePicker.create(this)
                .single()
                .toolbarImageTitle("انتخاب عکس")
                .theme(R.style.Theme_App)
                .start()

        }
    }
    //<fun: hideKeyboard>=============================================================================
    fun hideKeyboard(activity: Activity) {
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).also { inputMethodManager ->
            // Find the currently focused view, so we can grab the correct window token from it.
            var currentFocusedView = activity.currentFocus
            // If no view currently has focus, create a new one, just so we can grab a window token from it
            if (currentFocusedView == null) {
                currentFocusedView = View(activity)
            }
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
        }
    }

    //===================================================================================================== V O I D - onStart/onStop
    override fun onStart() {
        // Registering in onStart and unregistering in onStop means events posted while the screen
        // is stopped are missed, except sticky ones, which EventBus delivers to the sticky
        // subscribers below as soon as the screen registers again.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    //===================================================================================================== F U N - getEditProfileFields
    private fun getEditProfileFields(): EditProfileDataPresenter = EditProfileDataPresenter(
        phone = if (txtPhoneNum.text.toString() == DEFAULT_PHONE_TEXT) "" else txtPhoneNum.text.toString(),

        name = edtLayoutFirstNameAndLastNameEdit.editText!!.text.toString(),
        accountNumber = edtIdCardNumber.text.toString(),
        shabaNumber = if (edtShabaNumber.text.toString() == "") "" else "ir" + edtShabaNumber.text.toString(),
        googleAccount = edtLayoutGoogleAccountEdit.editText!!.text.toString(),
        nationalCode = edtLayoutNationalNumberEdit.editText!!.text.toString(),
        imagePath = currentImage.path
    )

    //===================================================================================================== V O I D - onView_NewNumberAuthAcception
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_NewNumberAuthAcception(data: NewPhoneNumberAccepted) {
        // Removing the sticky event stops it from being redelivered on the next onStart, where it
        // would overwrite a number the user has since changed.
        EventBus.getDefault().removeStickyEvent(data)
        if (data.isAccepted)
            txtPhoneNum.text = data.phoneNumber
    }

    //===================================================================================================== V O I D - loadingOff
    fun loadingOff() {
        isEditing = false

        prcLoading.visibility = View.GONE
        txtEditButton.visibility = View.VISIBLE
    }

    //===================================================================================================== F U N - loadingOn
    fun loadingOn(): Boolean {
        isEditing = true

        prcLoading.visibility = View.VISIBLE
        txtEditButton.visibility = View.GONE

        return isEditing
    }

    //===================================================================================================== V O I D - onPre_EditValidate
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onPre_EditValidate(data: EditProfileDataPresenter) {
        // Loading ends on both outcomes, so the button works again after a failed validation.
        loadingOff()

        if (data.isEdited)
            // A successful edit simply leaves the screen.
            onBackPressed()
        else {
            txtErrors.text = data.error
            // On failure every validity flag is unwrapped with !!, so a result with isEdited false
            // must carry all six flags or this throws.
            if (data.nameIsValid!!)
                edtLayoutFirstNameAndLastNameEdit.error = null
            else edtLayoutFirstNameAndLastNameEdit.error = "نام\u200cو\u200cنام\u200cخانوادگی باید حداقل دارای پنج حرف باشد"
            if (data.phoneIsValid!!)
                // The phone row has no error text, so its border is switched to a red-stroked
                // background instead.
                lltPhoneNumber.background = ContextCompat.getDrawable(this, R.drawable.square_white)
            else lltPhoneNumber.background = ContextCompat.getDrawable(this, R.drawable.square_white_strok_red)
            if (data.nationalCodeIsValid!!)
                edtLayoutNationalNumberEdit.error = null
            else edtLayoutNationalNumberEdit.error = "كد ملي نامعتبر است"
            if (data.accountNumberIsValid!!)
                edtLayoutAccountNumberEdit.error = null
            else edtLayoutAccountNumberEdit.error = " شماره كارت نامعتبر است"
            if (data.shabaNumberIsValid!!)
                edtLayoutIbanEdit.error = null
            else edtLayoutIbanEdit.error = "شماره شبا نامعتبر است"

            if (data.googleAccountIsValid!!)
                edtLayoutGoogleAccountEdit.error = null
            else edtLayoutGoogleAccountEdit.error = "ايميل نامعتبر است"

        }
    }

    //===================================================================================================== V O I D - onPre_ActivationCodeSent
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_ActivationCodeSent(message: ActivationCodeSentDatPresenter) {
        // The number is shown only when accepted, but the sticky event is removed in either case
        // so it is handled once.
        if (message.isAccepted)
            txtPhoneNum.text = message.phone

        EventBus.getDefault().removeStickyEvent(message)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results not meant for the picker skip this block and go only to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Take the first picked image
            val image = ImagePicker.getFirstImageOrNull(data)
            // Stored so getEditProfileFields sends this image's path with the next edit request.
            currentImage = image
            Glide.with(this)
                .load(image.path)
                .apply(RequestOptions.circleCropTransform())
                .into(imgContactPhotoEdit)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //===================================================================================================== V O I D - onView_ProDetails
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onView_ProDetails(data: TransferingProDetails) {
        EventBus.getDefault().removeStickyEvent(data)
        // A null mobile shows the placeholder, which getEditProfileFields later turns into an
        // empty phone.
        txtPhoneNum.text =
            data.authDetailsDataPresenter.mobile?.let { it.toString() } ?: DEFAULT_PHONE_TEXT
        // fullname is unwrapped with !!, so the profile event must always carry a name; the other
        // fields are filled only when present.
        edtLayoutFirstNameAndLastNameEdit.editText!!
            .text = data.authDetailsDataPresenter.fullname!!.toEditable()

        if (data.authDetailsDataPresenter.creditCard != null) {
            edtLayoutAccountNumberEdit.editText!!.text =
                data.authDetailsDataPresenter.creditCard.toString().toEditable()
        }
        if (data.authDetailsDataPresenter.nationalCode != null) {
            edtLayoutNationalNumberEdit.editText!!.text =
                data.authDetailsDataPresenter.nationalCode.toString().toEditable()
        }
        if (data.authDetailsDataPresenter.shaba != null) {
            var shaba = data.authDetailsDataPresenter.shaba.toString()
            // replace removes every "ir" in the value, not only the prefix; e.g. "ir12" becomes
            // "12", matching what the user typed before getEditProfileFields added the prefix.
            if (shaba.contains("ir")) {
                shaba = shaba.replace("ir", "")
                Log.i("MONO", shaba)
            }
            edtLayoutIbanEdit.editText!!.text = shaba.toEditable()
        }
        if (data.authDetailsDataPresenter.email != null) {
            edtLayoutGoogleAccountEdit.editText!!.text =
                data.authDetailsDataPresenter.email!!.toEditable()
        }
        // The server avatar is only displayed; currentImage is unchanged, so no image path is sent
        // unless the user picks a new one.
        Glide.with(this).load(data.authDetailsDataPresenter.avatar)
            .apply(RequestOptions.circleCropTransform()).into(imgContactPhotoEdit)
    }

    //===================================================================================================== V O I D - onV_intent_Message
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onV_intent_Message(data: LoginIntentData) {
    }
}
