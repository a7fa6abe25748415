/*
 * Lets the user charge a wallet or a named box. The amount field groups digits and shows the
 * amount in words, and the button hands the cleaned amount to ChargeWalletPresenter. The result
 * comes back as a sticky EventBus event, and on success its payment URL opens in a browser. The
 * activity registers in onStart and unregisters in onStop, so a result posted while it was stopped
 * is delivered on the next onStart. openedForPay links onPre_Charged and onResume, so once the
 * browser has been launched, the next resume closes this screen.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.rw.keyboardlistener.KeyboardUtils
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.KarmozdConnection
import ir.jalveno.jalveno.model.connection.entity.KarmozdResponse
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.presenter.data.ChargeWalletDataPresenter
import ir.jalveno.jalveno.presenter.request.ChargeWalletPresenter
import ir.jalveno.jalveno.view.custom_view.dialog.BuyNotifDialog
import kotlinx.android.synthetic.main.activity_charge_account.*
import me.abhinay.input.CurrencySymbols
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeAccountActivity : AppCompatActivity() {

    companion object {
        const val KEY_BOX = "boxName"
        const val KEY_COST = "cost"
    }

    /**
     * Holds the runtime class of an ACTION_VIEW intent, not an intent instance.
     */
    var intentActionView: Class<out Intent> = Intent(Intent.ACTION_VIEW).javaClass

    var boxName: String = ""
    var costInit: String = ""

    var chargeWalletPresenter: ChargeWalletPresenter? = null
    /**
     * Set after the browser is launched, so a second success event cannot open the payment page
     * again; onResume clears it.
     */
    private var openedForPay: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_account)


        // Fetches the fee through KarmozdConnection and only logs the outcome under the tag MONO1;
        // nothing is shown on screen.
        test.setOnClickListener {
          object: KarmozdConnection() {
              override fun onSuccess(karmozdResponse: KarmozdResponse?) {
                  Log.i("MONO1", "response"+karmozdResponse)
              }

              override fun onFailed(s: String) {
                  Log.i("MONO1", "error"+s)
              }
          }.recieveKarmozd()
        }

        checkBoxVallet.setOnCheckedChangeListener { compoundButton, b ->
            payKarmozd(b)
        }

        chargeWalletPresenter = ChargeWalletPresenter()
        // Shows no currency symbol, no decimals, no spacing, and "/" as the grouping separator.
        edtMoney.setCurrency(CurrencySymbols.NONE)
        edtMoney.setDecimals(false)
        edtMoney.setSeparator("/")
        edtMoney.setSpacing(false)

        // Sends cleanStringValue rather than the displayed text with its separators; the presenter
        // is created just above, so the !! holds whenever this listener runs.
        cntCharge.setOnClickListener { chargeWalletPresenter!!.charge(edtMoney.cleanStringValue) }

        imgArrow.setOnClickListener { onBackPressed() }


        // The TextWatcher redraws the amount in words on every change, including the setText calls
        // below that prefill the field.
        var costConverter = PersianNumbersToLettersConverter("تومان ")
        edtMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                txtCostLetter.text = costConverter.getParsedString(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        try {

            // getStringExtra returns null for a missing extra, so !! throws and the catch keeps
            // the wallet title. If KEY_COST is present but KEY_BOX is missing, costInit is stored
            // but the field is not prefilled here.
            costInit = intent.getStringExtra(KEY_COST)!!
            boxName = intent.getStringExtra(KEY_BOX)!!

            txtChargeTitle.text = "شارژ صندوق " + boxName
            edtMoney.setText(costInit)

        } catch (E: Exception) {
            txtChargeTitle.text = "شارژ کیف پول"

        }


        try {

            // Without KEY_COST the int extra "KEY_DISPUTE" fills the field, and when that is
            // absent too it defaults to 0, which shows "0".
            intent.getStringExtra(KEY_COST) ?: // if cost does not exist ( charge is used from dispute )
            edtMoney.setText("" + intent.getIntExtra("KEY_DISPUTE", 0))
        } catch (ex: Exception) {
            Log.i("TEST", ex.toString())
        }

        KeyboardUtils.addKeyboardToggleListener(this@ChargeAccountActivity) { isVisible ->
            if (isVisible) {
                // post defers the scroll until the layout has adjusted to the keyboard.
                scrollView_charge_account.post { scrollView_charge_account.fullScroll(View.FOCUS_DOWN) }
            }
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onPre_Charged(chargeWalletDataPresenter: ChargeWalletDataPresenter) {


        // Removes the sticky event first so it is not delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(chargeWalletDataPresenter)
        if (chargeWalletDataPresenter.success) {
            if (!openedForPay) {
                // The !! calls throw if a successful result carries no response.
                val payUrl =
                        chargeWalletDataPresenter.chargeWalletResponse!!.response!!.payUrl
                val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(payUrl)
                )
                startActivity(browserIntent)
                openedForPay = true
            }
            
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs when the user comes back from the payment page and closes the charge screen.
        if (openedForPay){
            openedForPay = false
            onBackPressed()
        }
    }

    override fun onStart() {
        // Registration lasts from onStart to onStop, so events are handled on the main thread only
        // while the activity is started.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the dialog's answer but takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onSubmitDialogAnswered(submitShoppingData: BuyNotifDialog.SubmitShoppingData) {
    }

    fun payKarmozd(state: Boolean) {
        if (state) {

            txtCheckBoxPosition.text = "کارمزد را میپردازم"
            txtCheckBoxPosition.setTextColor(resources.getColor(R.color.icon))

        } else {


            txtCheckBoxPosition.text = "کارمزد را نمیپردازم"
            txtCheckBoxPosition.setTextColor(resources.getColor(R.color.redText))

            val toast = Toast.makeText(
                applicationContext,
                "حد اکثر زمان عدم پرداخت کارمزد 3 ماه می باشد",
                Toast.LENGTH_LONG
            )
            toast.show()
        }
    }
}
