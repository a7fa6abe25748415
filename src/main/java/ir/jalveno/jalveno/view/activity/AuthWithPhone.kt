/*
 * Login screen that takes a phone number, validates it through LoginPresenter and requests an
 * activation code. Each text change is stripped of spaces and asterisks and handed to
 * presenter.phoneNumberChanged. The verdict comes back as a PhoneValidateDataPresenter event,
 * which sets phoneIsValid and the text colour. A separate watcher swaps the enabled and disabled
 * get-code buttons by edit position. Tapping the enabled button sends the number with the Login
 * type and opens RecievingCode.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.ActivationCodeRequestTypes
import ir.jalveno.jalveno.presenter.data.LoginIntentBackData
import ir.jalveno.jalveno.presenter.data.PhoneNumberSentDataPresenter
import ir.jalveno.jalveno.presenter.data.PhoneValidateDataPresenter
import ir.jalveno.jalveno.presenter.request.ActiveCodeRequestPresenter
import ir.jalveno.jalveno.presenter.validate.LoginPresenter

import kotlinx.android.synthetic.main.activity_auth_with_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthWithPhone : AppCompatActivity() {


    /**
     * Constructing LoginPresenter registers it on the default bus as soon as the activity object
     * exists, before onCreate.
     */
    var presenter: LoginPresenter = LoginPresenter()

    /**
     * Only onPre_PhoneNumberValidate writes this flag. It stays false, and the get-code click
     * shows the error, until a validation result accepts the number.
     */
    var phoneIsValid = false

    private lateinit var activeCodeRequestPresenter: ActiveCodeRequestPresenter

    private lateinit var recievingCodeIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_with_phone)

        this.edtPhonNumber.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the get-code handler, with its validity check, even while
                    // that button is hidden.
                    this@AuthWithPhone.lltGetCode.performClick()
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                return false
            }
        })

        this.edtPhonNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {    }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Typing one more character into 12 characters gives start 12, before 0 and count
                // 1, so the enabled button replaces the disabled one.
                if (start == 12) {
                    if (lltGetCode.visibility == View.GONE) {
                        lltGetCodeOff.visibility = View.GONE
                        lltGetCode.visibility = View.VISIBLE
                    }
                }
                // Deleting one character from 13 gives start 12 and before 1, so the enabled
                // button stays. Only a change that replaces exactly 12 characters, such as
                // clearing 12 at once, restores the disabled button.
                if (before == 12) {
                    if (this@AuthWithPhone.lltGetCode.visibility == View.VISIBLE) {
                        lltGetCodeOff.visibility = View.VISIBLE
                        lltGetCode.visibility = View.GONE
                    }
                }
            }
        })
        activeCodeRequestPresenter = ActiveCodeRequestPresenter()
        // The intent is built once and reused on every click, so the phone extra is overwritten
        // each time.
        recievingCodeIntent = Intent(this, RecievingCode::class.java)
        lltGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (phoneIsValid) {
                    txtTitle.text = getString(R.string.login_title)
                    txtTitle.setTextColor(Color.BLACK)

                    // The same stripping as in phoneNumber is applied, so the number sent matches
                    // the one that was validated.
                    activeCodeRequestPresenter.sendPhoneNumber(
                        edtPhonNumber.text.toString().replace(" ", "").replace("*", ""),
                        ActivationCodeRequestTypes.Login
                    )
                    recievingCodeIntent.putExtra(
                        PhoneNumberSentDataPresenter.getKEY_PHONE_NUMBER(),
                        edtPhonNumber.text.toString().replace(" ", "").replace("*", "")
                    )
                    this@AuthWithPhone.startActivity(recievingCodeIntent)
                } else {
                    txtTitle.text = getString(R.string.login_error_number)
                    txtTitle.setTextColor(Color.RED)
                }
            }
        })
        // Adds a second watcher on the same field, alongside the one above; both see every change.
        phoneNumber(edtPhonNumber)
    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity.
        finishAffinity()
    }

    fun phoneNumber(edtPhone: EditText) {
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

                // Each keystroke triggers a validation call with spaces and asterisks removed, for
                // example "12 34*" becomes "1234".
                presenter.phoneNumberChanged(s.toString().replace(" ","").replace("*",""))


            }
        })
    }

    override fun onStart() {


        // Registering here delivers any pending sticky LoginIntentBackData at once. EventBus
        // rejects a second register, so the unregister in onStop keeps the pair balanced.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {

        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    //region  eventBusCommands
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PhoneNumberValidate(phoneValidateDataPresenter: PhoneValidateDataPresenter) {

        if (phoneValidateDataPresenter.isAccept) {
            edtPhonNumber.setTextColor(Color.BLACK)
            phoneIsValid = true
        } else {
            // Red text and a false flag block the get-code click until a later result accepts the
            // number.
            edtPhonNumber.setTextColor(Color.RED)
            phoneIsValid = false
        }


    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onV_intent_MessageBack(loginIntentBackData: LoginIntentBackData) {
        // Removing the sticky event stops it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(loginIntentBackData)

        // When the flag is set, this calls onBackPressed, which closes the activity through
        // finishAffinity.
        if (loginIntentBackData.isBackatEnd) {
            onBackPressed()
        }

    }
    //endregion

}
