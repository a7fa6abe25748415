/*
 * Lets the user confirm a new phone number by entering a four-digit code, which is compared with
 * the code delivered in a PhoneNumberSentDataPresenter event. onCreate reads the number from the
 * launching intent, which must carry that extra. It starts a ten-minute countdown that closes the
 * screen at zero, and wires two SMS catchers that fill in the code and press the enter button.
 * onStart and onStop register and unregister with EventBus and start and stop both catchers, and
 * permission results are forwarded to both. A matching code posts a sticky NewPhoneNumberAccepted
 * and closes the screen.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.stfalcon.smsverifycatcher.OnSmsCatchListener
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.ActivationCodeSentDatPresenter
import ir.jalveno.jalveno.presenter.data.LoginIntentData
import ir.jalveno.jalveno.presenter.data.NewPhoneNumberAccepted
import ir.jalveno.jalveno.presenter.data.PhoneNumberSentDataPresenter

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_recieving_code_for_edit_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecievingCodeForEditPhone : AppCompatActivity() {
    private var mainActivityIntent: Intent? = null
    lateinit var phoneNumberSentDataPresenter: PhoneNumberSentDataPresenter
    /**
     * Set only by onPre_PhoneNumberSent when the event carries no error; until then the
     * isInitialized check in the enter handler makes every entry count as wrong.
     */
    lateinit var recievedVerifyedCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recieving_code_for_edit_phone)
        val phoneNumber: String =
            intent.getStringExtra(PhoneNumberSentDataPresenter.getKEY_PHONE_NUMBER())!!
        txtPhoneToShow.text = " کد تایید به شماره $phoneNumber"
        mainActivityIntent = Intent(this@RecievingCodeForEditPhone, MainActivity::class.java)

        // 600000 ms is ten minutes, taken as an absolute wall-clock end time from the moment the
        // screen is created.
        val endTime = System.currentTimeMillis() + 600000
        timerText.setEndTime(endTime)

        timerText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The screen closes when the timer's displayed text becomes exactly "00:00:00",
                // whether or not a code was entered.
                if (s.toString() == "00:00:00") {
                    onBackPressed()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        imgBackR.setOnClickListener {
            onBackPressed()
        }
        lltEnter.setOnClickListener {
            // This is an exact string match, so leading or trailing spaces in the input make the
            // code count as wrong.
            if (::recievedVerifyedCode.isInitialized && edtVeriflcationCod.text.toString() == recievedVerifyedCode) {
                txtPhoneToShow.text = " کد تایید به شماره $phoneNumber"
                txtPhoneToShow.setTextColor(
                    ContextCompat.getColor(
                        this@RecievingCodeForEditPhone,
                        R.color.black
                    )
                )
                txtSent.visibility = View.VISIBLE
                // Posted sticky so a subscriber that registers after this screen closes still
                // receives the accepted number.
                EventBus.getDefault().postSticky(NewPhoneNumberAccepted(phoneNumber, true))
                onBackPressed()
            } else {
                txtPhoneToShow.text = "کد تایید صحیح نیست"
                txtSent.visibility = View.INVISIBLE
                txtPhoneToShow.setTextColor(
                    ContextCompat.getColor(
                        this@RecievingCodeForEditPhone,
                        R.color.redText
                    )
                )
            }

        }
        // The same sender is watched with and without the leading "+".
        smsVerifyCatcher = SmsVerifyCatcher(this, object : OnSmsCatchListener<String> {
            override fun onSmsCatch(message: String) {
                val code = parseCode(message)
                edtVeriflcationCod.setText(code)
                // Runs the same check as a manual tap, so a message with no four-digit code leaves
                // the field empty and shows the error text.
                lltEnter.callOnClick()
            }
        }).apply {
            setPhoneNumberFilter("+98100000000")
        }
        smsVerifyCatcher2 = SmsVerifyCatcher(this, object : OnSmsCatchListener<String> {
            override fun onSmsCatch(message: String) {
                val code = parseCode(message)
                edtVeriflcationCod.setText(code)
                lltEnter.callOnClick()
            }
        }).apply {
            setPhoneNumberFilter("98100000000")
        }
    }

    override fun onStart() {
        super.onStart()
        // Sticky events for this class's sticky subscribers are delivered as soon as it registers
        // here.
        EventBus.getDefault().register(this)
        smsVerifyCatcher.onStart()
        smsVerifyCatcher2.onStart()
    }

    /**
     * Returns the last standalone run of exactly four ASCII digits, or an empty string if there is
     * none. For example, "code 1234 ref 5678" gives "5678", and "12345" gives "" because the word
     * boundaries reject a run of five digits.
     */
    private fun parseCode(message: String): String {
        val pattern: Pattern = Pattern.compile("\\b\\d{4}\\b")
        val matcher: Matcher = pattern.matcher(message)
        var code = ""
        while (matcher.find()) {
            code = matcher.group(0)
        }
        return code
    }

    /**
     * Unregistering here means a code event that arrives while the screen is stopped is not
     * handled by this instance.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        smsVerifyCatcher.onStop()
        smsVerifyCatcher2.onStop()
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PhoneNumberSent(phoneNumberSentDataPresenter: PhoneNumberSentDataPresenter) {
        // An empty error string means success. Any other value is shown as a toast and closes the
        // screen, so no code is stored.
        if (phoneNumberSentDataPresenter.error.equals("")) {
            this.phoneNumberSentDataPresenter = phoneNumberSentDataPresenter
            this.recievedVerifyedCode = phoneNumberSentDataPresenter.getCode()
        } else {
            Toast.makeText(this, phoneNumberSentDataPresenter.error, Toast.LENGTH_LONG).show()
            this.onBackPressed()
        }
    }

    private lateinit var smsVerifyCatcher: SmsVerifyCatcher
    private lateinit var smsVerifyCatcher2: SmsVerifyCatcher
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each catcher gets the same result so both can react to the SMS permission grant.
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        smsVerifyCatcher2.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onPre_ActivationCodeSent(activationCodeSentDatPresenter: ActivationCodeSentDatPresenter) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onV_intent_MessageBack(loginIntentData: LoginIntentData) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_NewNumberAuthAcception(newPhoneNumberAccepted: NewPhoneNumberAccepted) {

    }

    private val loginIntentData: LoginIntentData = LoginIntentData(false)

}
