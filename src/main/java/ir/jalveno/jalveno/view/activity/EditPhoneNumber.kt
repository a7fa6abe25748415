/*
 * Lets the user enter a new phone number and request an activation code for it. Each text change
 * goes to LoginPresenter, and the PhoneValidateDataPresenter handler records the verdict in
 * phoneIsValid and colours the field. Tapping the get-code button checks that flag. If it is set,
 * the number goes to ActiveCodeRequestPresenter with the Edit request type, and
 * RecievingCodeForEditPhone opens carrying the number. Two sticky EventBus events,
 * NewPhoneNumberAccepted and LoginIntentBackData, close this screen through onBackPressed, and
 * they can only arrive while the activity is registered between onStart and onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.ActivationCodeRequestTypes
import ir.jalveno.jalveno.presenter.data.LoginIntentBackData
import ir.jalveno.jalveno.presenter.data.NewPhoneNumberAccepted
import ir.jalveno.jalveno.presenter.data.PhoneNumberSentDataPresenter
import ir.jalveno.jalveno.presenter.data.PhoneValidateDataPresenter
import ir.jalveno.jalveno.presenter.request.ActiveCodeRequestPresenter
import ir.jalveno.jalveno.presenter.validate.LoginPresenter
import ir.jalveno.jalveno.presenter.validate.UserValidationPresenter

import kotlinx.android.synthetic.main.activity_edit_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditPhoneNumber : AppCompatActivity() {
    /**
     * Starts false, so the button shows an error until a validation event accepts the text; only
     * onPre_PhoneNumberValidate changes it.
     */
    var phoneIsValid = false
    private lateinit var recievingCodeIntent: Intent
    var presenter = LoginPresenter()
   private var userValidationPresenter = UserValidationPresenter()
    lateinit var activeCodeRequestPresenter :ActiveCodeRequestPresenter
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_phone)

        txtBackA.setOnClickListener {
            onBackPressed()
        }

        // Built once and reused on every valid tap; putExtra replaces the number under the same
        // key each time.
        recievingCodeIntent=Intent(this ,RecievingCodeForEditPhone::class.java)

        activeCodeRequestPresenter= ActiveCodeRequestPresenter()
        lltGetCode.setOnClickListener {
            // Relies on the last validation event received rather than checking the current text
            // again.
            if (phoneIsValid) {
                txtTitleBox1.text = getString(R.string.login_title)
                txtTitleBox1.setTextColor(Color.BLACK)
                activeCodeRequestPresenter.sendPhoneNumber(edtPhonNumber.text.toString(), ActivationCodeRequestTypes.Edit)
                // The extra must be added before startActivity so the code-receiving screen gets
                // the number just sent.
                recievingCodeIntent.putExtra(PhoneNumberSentDataPresenter.getKEY_PHONE_NUMBER(),edtPhonNumber.text.toString())
            startActivity(recievingCodeIntent)
            } else {
                txtTitleBox1.text = getString(R.string.login_error_number)
                txtTitleBox1.setTextColor(Color.RED)
            }
        }

        phoneNumber(edtPhonNumber)

    }

    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    public fun onView_NewNumberAuthAcception(newPhoneNumberAccepted: NewPhoneNumberAccepted){
        // Sticky, so it is delivered on registration even if posted earlier; unlike the
        // LoginIntentBackData handler, this one does not remove the event.
        if (newPhoneNumberAccepted.isAccepted == true){
            onBackPressed()
        }
    }
    override fun onStart() {
        // Registering here delivers sticky events posted while another screen was on top as soon
        // as this one returns.
        EventBus.getDefault().register(this)
        super.onStart()

    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    fun phoneNumber(edtPhone: EditText) {
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Forwards the whole current text on every edit, not only the changed characters.
                presenter.phoneNumberChanged(s)

            }

        })}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PhoneNumberValidate(phoneValidateDataPresenter: PhoneValidateDataPresenter) {

        if (phoneValidateDataPresenter.isAccept) {
            edtPhonNumber.setTextColor(Color.BLACK)
            phoneIsValid = true

        } else {
            edtPhonNumber.setTextColor(Color.RED)
            phoneIsValid = false

        }

    }
    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    internal fun onV_intent_MessageBack(loginIntentBackData: LoginIntentBackData) {
        // Removed before acting so the same sticky event is not delivered again at the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(loginIntentBackData)
        if (loginIntentBackData.isBackatEnd){
            onBackPressed()
        }
    }
}
