/*
 * Collects a donation amount for one box and sends it to the server, using the box id passed in
 * the launching intent. The amount field groups digits with "/" and a label shows the amount in
 * words as the user types. Submitting calls DonateConnection, and loadingOn blocks repeat taps
 * until the callback arrives. Success posts a sticky Donated event and leaves the screen. Failure
 * posts a failed event and opens a dialog comparing the amount with the wallet; its OK button
 * opens ChargeAccountActivity with the shortfall.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.rw.keyboardlistener.KeyboardUtils

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.DonateConnection
import ir.jalveno.jalveno.model.connection.entity.DonateResponse
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.view.custom_view.dialog.MessageDialog
import ir.jalveno.jalveno.view.custom_view.dialog.OnItemClickedListener
import ir.jalveno.jalveno.view.toastShort

import kotlinx.android.synthetic.main.activity_charge_account.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DonateToBoxActivity : AppCompatActivity() {
    /**
     * Set and cleared only through loadingOn; while true, the submit button ignores taps so a
     * second request is not sent.
     */
    private var isLoading: Boolean = false
    val costConverter = PersianNumbersToLettersConverter("تومان ")

    companion object {
        // Intent extra keys: KEY_BOX supplies the name in the title and KEY_BOX_ID is sent with
        // the donation.
        const val KEY_BOX = "boxName"
        const val KEY_BOX_ID = "boxId"
        const val KEY_COST = "cost"
    }

    private var profileDeails = AuthDetailsDataPresenter()
    var intentActionView: Class<out Intent> = Intent(Intent.ACTION_VIEW).javaClass
    var boxName = ""
    var costInit = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_account)

        txtTransfer.text = "پرداخت"

        // Whole numbers only, no currency symbol, with "/" as the group separator, which
        // setNumberWithoutSlash later strips.
        edtMoney.setCurrency(CurrencySymbols.NONE)
        edtMoney.setDecimals(false)
        edtMoney.setSeparator("/")
        edtMoney.setSpacing(false)
        cntCharge.setOnClickListener {
            if (isLoading) return@setOnClickListener
            // cleanStringValue is the amount without separators; null or empty means nothing was
            // typed, so a toast is shown instead.
            if (edtMoney.cleanStringValue != null && edtMoney.cleanStringValue != "") {

                object : DonateConnection() {

                    override fun onSuccess(res: DonateResponse) {
                        // Only a response carrying an id counts as success and closes the screen.
                        if (res.response?.id != null) {
                            EventBus.getDefault()
                                .postSticky(Donated(true, "ok"))
                            loadingOn(false)
                            onBackPressed()
                        }
                    }

                    /**
                     * The error text travels in the sticky event before the dialog explains the
                     * balance.
                     */
                    override fun onFailed(s: String) {
                        EventBus.getDefault()
                            .postSticky(Donated(false, s))

                        loadingOn(false)
                        showMessageDialog()
                    }
                }.donate(
                    intent.getStringExtra(KEY_BOX_ID),
                    edtMoney.cleanStringValue
                )
                loadingOn(true)

            } else {
                toastShort("لطفا ابتدا مبلغ را وارد نمایید", this@DonateToBoxActivity)
            }

        }
        imgArrow.setOnClickListener { onBackPressed() }
        val myMoneyFormatter = PersianNumbersToLettersConverter("تومان ")
        edtMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Each edit recomputes the words label from the whole current text.
                txtCostLetter.text = myMoneyFormatter.getParsedString(p0.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A missing box-name extra makes the !! throw; the catch then shows the title without a
        // name.
        try {
            boxName = intent.getStringExtra(KEY_BOX)!!

            txtChargeTitle.text = "کمک به صندوق $boxName"
        } catch (e: Exception) {
            txtChargeTitle.text = "کمک به صندوق"
        }
        KeyboardUtils.addKeyboardToggleListener(this) { isVisible ->


            if (isVisible) {
                // Deferred with post so the scroll runs after the layout adjusts to the keyboard,
                // keeping the button in view.
                scrollView_charge_account.post {
                    scrollView_charge_account.fullScroll(View.FOCUS_DOWN)
                }
            }
        }

    }

    fun loadingOn(on: Boolean) {
        if (on) {
            isLoading = true
            prcLoading.visibility = View.VISIBLE
            txtTransfer.visibility = View.GONE
        } else {
            isLoading = false
            prcLoading.visibility = View.GONE
            txtTransfer.visibility = View.VISIBLE
        }
    }


    /**
     * Registration lasts from onStart to onStop; being sticky, the latest Donated is delivered
     * again on each register.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxDonated(donated: Donated) {

    }

    /**
     * isDonated is true with message "ok" on success, or false with the server's error text.
     */
    data class Donated(val isDonated: Boolean, val message: String)

    fun showMessageDialog() {

        /**
         * Shows the formatted amount next to the wallet balance; MyApplication.wallet must be
         * non-null here.
         */
        var texLog =
            MessageDialog.newInstance(
                R.drawable.ic_baseline_error_outline_24,
                "",
                "",
                "مبلغ وقف",
                edtMoney.text.toString(),
                "موجودی",
                MyApplication.wallet!!)

        // The shortfall: the amount less the wallet balance (nothing is subtracted when the wallet is empty)
        val dispute =
            (setNumberWithoutSlash(edtMoney.text.toString())
                ?.toInt())?.minus((!MyApplication.wallet.isNullOrEmpty()).let {
                if (it) MyApplication.wallet!!.toInt()
                else 0
            })!!

        MessageDialog.setOnitemCilckedListener(object : OnItemClickedListener {
            override fun onItemOkClicked() {
                val intent = Intent(this@DonateToBoxActivity, ChargeAccountActivity::class.java)
                // The amount is taken from the edit text, e.g. "50/000" becomes 50000, and with a
                // wallet of "20000" the shortfall passed is 30000 as an Int.
                intent.putExtra("KEY_DISPUTE", dispute)
                startActivity(intent)
                onBackPressed()
            }

            override fun onItemExitClicked() {

            }

        })

        /**
         * Not cancelable, so the user must pick one of the buttons.
         */
        texLog.isCancelable = false
        texLog.show(supportFragmentManager, "DELETE_BOX");
    }

    /**
     * Removes every "/" so the string parses as an integer; text without one is returned
     * unchanged.
     */
    fun setNumberWithoutSlash(value: String): String? {
        return if (value.contains("/")) {
            value.replace("/".toRegex(), "")
        } else {
            value
        }
    }

}
