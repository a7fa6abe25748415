/*
 * Runs the screen where the user types the verification code sent to a phone number. It reads the
 * number from the launching intent, starts a ten-minute countdown that closes the screen at zero,
 * and checks the code once four characters are typed or the button is tapped. The expected code,
 * and whether a name is needed, arrive as an EventBus event that must be posted while the activity
 * is registered between onStart and onStop. A matching code calls loginPresenter.login, whose
 * result comes back as a sticky LoginDataPresenter event that either opens MainActivity or resets
 * the button.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.ActivationSentCodeConnection
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse3
import ir.jalveno.jalveno.presenter.data.ActivationCodeSentDatPresenter
import ir.jalveno.jalveno.presenter.data.LoginDataPresenter
import ir.jalveno.jalveno.presenter.data.LoginIntentData
import ir.jalveno.jalveno.presenter.data.PhoneNumberSentDataPresenter
import ir.jalveno.jalveno.presenter.request.LoginPresenter

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_recieving_code_activite.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecievingCode : AppCompatActivity() {

    /**
     * Assigned only in onPre_PhoneNumberSent, right after phoneNumberSentDataPresenter, so the
     * isInitialized check in checkCode also guards this lateinit field.
     */
    lateinit var recievedVerifyedCode: String
    lateinit var phoneNumber : String

    private val loginIntentData = LoginIntentData(false)
    private val loginPresenter = LoginPresenter()

    private lateinit var mainActivityIntent:Intent
    /**
     * True from the login call until a failed login result arrives, so the text watcher and the
     * button cannot start a second login while one is pending.
     */
    private var checking =false

    lateinit var phoneNumberSentDataPresenter : PhoneNumberSentDataPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recieving_code_activite)
        // The !! throws if the launching intent has no phone-number extra.
        phoneNumber = intent.getStringExtra(PhoneNumberSentDataPresenter.getKEY_PHONE_NUMBER())!!
        txtPhoneToShow.text = " کد تایید به شماره $phoneNumber"
        mainActivityIntent = Intent(this, MainActivity::class.java)


        // 600_000 ms is ten minutes from now.
        val date : Long = System.currentTimeMillis() + 600_000
        timerText.endTime = date

        timerText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(timerText: Editable?) {
                // When the countdown text reaches "00:00:00", the screen closes as if back were
                // pressed.
                if (timerText.toString()=="00:00:00"){
                    onBackPressed()
                }

            }
            override fun beforeTextChanged(timerText: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(timerText: CharSequence?, start: Int, before: Int, count: Int) {}
        })




        edtVeriflcationCod.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edtVeriflcationCod: Editable?) {

                // At four or more characters the active button replaces its placeholder and the
                // code is checked at once, so typing the fourth digit submits without a tap.
                if (edtVeriflcationCod.toString().length>= 4){
                    lltEnterGone.visibility = View.GONE
                    lltEnter.visibility = View.VISIBLE
                    checkCode()
                }else{
                    lltEnterGone.visibility = View.VISIBLE
                    lltEnter.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(edtVeriflcationCod: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(edtVeriflcationCod: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        lltEnter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkCode()

            }
        })

    }

    /**
     * Sends the number through ActivationSentCodeConnection and only logs a non-null response
     * under the tag "MONO"; failures are ignored.
     */
    fun checkCode1(number : String){
        val check=object : ActivationSentCodeConnection(){
            override fun onSuccess(data1: PhoneAuthResponse3?) {
                if (data1 != null) {
                    Log.i("MONO","@@@@@"+data1.toString())
                }
            }

            override fun onFailed(error: String) {
            }

        }
        check.recieveActivationCodeForLogin(number)
    }

    /**
     * Does nothing until the phone-number event has set phoneNumberSentDataPresenter, or while a
     * login is pending. A non-empty error means a name is expected. With an empty name this shows
     * the red name prompt. With no error and an empty name it restores the normal phone-number
     * text.
     */
    fun checkCode() {
        if (!checking && this::phoneNumberSentDataPresenter.isInitialized){
            if (phoneNumberSentDataPresenter.error!="" &&
                edtName.text.toString().isNotEmpty()){


            }else if (phoneNumberSentDataPresenter.error!="" ){
                txtPhoneToShow.text = "لطفا نام خود را وارد کنید"
                txtSent.visibility=View.GONE
                txtPhoneToShow.setTextColor(ContextCompat.getColor(this, R.color.redText))
            }else{
                txtPhoneToShow.text = " کد تایید به شماره $phoneNumber"
                txtSent.visibility=View.INVISIBLE
                txtPhoneToShow.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            // Go on only for a registration with a name, or a login without one
            if ((phoneNumberSentDataPresenter.error!="" && edtName.text.toString().isNotEmpty()) ||
                (phoneNumberSentDataPresenter.error=="" && edtName.text.toString().isEmpty())){

                prcLoading.visibility = View.VISIBLE
                txtSubmitButton.visibility = View.GONE

                // The typed code is compared on the device with the code from the event. For
                // example, an expected "1234" and a typed "1243" show the red error and re-enable
                // the button.
                if (edtVeriflcationCod.text.toString() == recievedVerifyedCode) {
                    var name = ""
                    // Only the exact error "register" sends the typed name. Any other non-empty
                    // error logs in with an empty name.
                    if (phoneNumberSentDataPresenter.error == "register") {
                        name = edtName.text.toString()
                    }
                    // Set before the login call, so a result that arrives immediately can still
                    // clear it.
                    checking=true
                    loginPresenter.login(phoneNumber, edtVeriflcationCod.text.toString(), name)
                    txtPhoneToShow.text = " کد تایید به شماره $phoneNumber"
                    txtPhoneToShow.setTextColor(ContextCompat.getColor(this, R.color.black))
                    txtSent.visibility=View.VISIBLE
                } else {
                    txtPhoneToShow.text = "کد تایید صحیح نیست"
                    txtSent.visibility=View.INVISIBLE
                    txtPhoneToShow.setTextColor(ContextCompat.getColor(this, R.color.redText))
                    prcLoading.visibility = View.GONE
                    txtSubmitButton.visibility = View.VISIBLE
                    checking=false
                }
            }
        }



    }

    /**
     * Returns the last run of exactly four digits that stands alone as a word, or "" if there is
     * none. For "code 1234 ref 5678" it returns "5678", while "12345" gives no match because of
     * the \b boundaries.
     */
    private fun parseCode(message: String): String {
        var code = ""
        val p = Pattern.compile("\\b\\d{4}\\b")
        val m: Matcher = p.matcher(message)
        while (m.find()) {
            code = m.group(0)
        }
        return code
    }

    override fun onStart() {
        super.onStart()

        // Events posted while the activity is stopped are missed, except sticky ones, which are
        // delivered when it registers here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onPre_PhoneNumberSent(phoneNumberSentDataPresenter: PhoneNumberSentDataPresenter) {
        this.phoneNumberSentDataPresenter = phoneNumberSentDataPresenter
        // The code is taken from the event and is later compared locally in checkCode.
        recievedVerifyedCode = phoneNumberSentDataPresenter.code
        // Only the exact error "register" shows the name field.
        if(phoneNumberSentDataPresenter.error == "register"){
            cntNameBox.visibility = View.VISIBLE
        }else{
            cntNameBox.visibility = View.GONE
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onPre_Login(loginDataPresenter: LoginDataPresenter) {
        // The sticky event is removed so that the next onStart registration does not deliver the
        // same login result again.
        EventBus.getDefault().removeStickyEvent(loginDataPresenter)
        // A null error means the login succeeded. Any error shows a toast, hides the spinner and
        // allows another attempt.
        if (loginDataPresenter.error == null) {
            startActivity(mainActivityIntent)
        } else {

            Toast.makeText(this, "لاگین انجام نشد", Toast.LENGTH_LONG).show()
            prcLoading.visibility = View.GONE
            txtSubmitButton.visibility = View.VISIBLE
            checking=false
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onPre_ActivationCodeSent(activationCodeSentDatPresenter: ActivationCodeSentDatPresenter) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onV_intent_MessageBack(loginIntentData: LoginIntentData) {
    }


}
