/*
 * Lets the user enter an amount to withdraw, spells it out in words and, once a stored shaba value
 * exists, passes it to GiveMyMoneyModel. The amount field's text watcher switches between the
 * active and inactive withdraw containers. A click either shows a dialog pointing to EditProfile
 * or starts the request and shows the loading indicator. Results come back as EventBus events,
 * which this activity receives only between onStart and onStop.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.rw.keyboardlistener.KeyboardUtils

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.model.request.GiveMyMoneyModel
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.presenter.data.GiveMyMoneyDataPresenter
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog

import kotlinx.android.synthetic.main.activity_give_my_money.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiveMyMoneyActivity : AppCompatActivity() {
    /**
     * Every withdrawal request from this screen goes through this model; its result arrives later
     * as a GiveMyMoneyDataPresenter event.
     */
    private var giveMyMoneyModel = GiveMyMoneyModel()
    private val shabaDialogTag = "shabaDialogTag"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_my_money)
        // With no currency symbol, no decimals and "/" as the separator, cleanStringValue is what
        // gets sent.
        edtMoney.setCurrency(CurrencySymbols.NONE)
        edtMoney.setDecimals(false)
        edtMoney.setSeparator("/")
        edtMoney.setSpacing(false)
        val costConverter = PersianNumbersToLettersConverter("تومان ")
        edtMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so the words below the field always match the current text.
                txtCostLetter.text = costConverter.getParsedString(s.toString())
                if (s != null) {
                    // Counts raw characters, separators included, so "100" enables the button and
                    // "99" does not.
                    if (s.length >= 3) {
                        cntGiveMoney.visibility = View.VISIBLE
                        cntGiveMoneyGone.visibility = View.GONE
                    } else {
                        cntGiveMoney.visibility = View.GONE
                        cntGiveMoneyGone.visibility = View.VISIBLE
                    }
                } else throw NullPointerException()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        imgArrow.setOnClickListener { onBackPressed() }
        cntGiveMoney.setOnClickListener {
            // The dialog is shown only when the stored value is the literal text "null"; any other
            // value goes on to the request.
            if (Saver.readShaba() == "null") {
                val dialog = PublicDialog.newInstance(
                    "",
                    "در بخش ویرایش اطلاعات شماره شبا خود را وارد کنید سپس مجددا اقدام کنید",
                    "ویرایش اطلاعات",
                    "بیخیال", "0"
                )
                dialog.show(supportFragmentManager, shabaDialogTag)
            } else {
                // An empty field sends nothing and leaves the loading indicator hidden.
                if (edtMoney.cleanStringValue != "") {
                    giveMyMoneyModel.giveMoney(edtMoney.cleanStringValue)
                    prcLoading.visibility = View.VISIBLE
                }
            }
            // Runs after either branch, so the button stays inactive until an edit again leaves at
            // least 3 characters.
            cntGiveMoney.visibility = View.GONE
            cntGiveMoneyGone.visibility = View.VISIBLE
        }
        KeyboardUtils.addKeyboardToggleListener(this,
            object : KeyboardUtils.SoftKeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    if (isVisible) {
                        val myScrollView = scrollView_giveMoney
                        // Posting the scroll lets it run after the layout change from the
                        // keyboard, so it reaches the real bottom.
                        myScrollView.post(object : Runnable {
                            override fun run() {
                                val sv = findViewById<View>(R.id.scrollView_giveMoney) as ScrollView
                                sv.fullScroll(View.FOCUS_DOWN)
                            }
                        })
                    }
                }
            })
    }

    /**
     * MAIN delivery lets this handler touch views directly; it hides the loading indicator and
     * shows either a fixed success text or the presenter's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_GiveMoney(giveMyMoneyDataPresenter: GiveMyMoneyDataPresenter) {
        prcLoading.visibility = View.GONE
        if (giveMyMoneyDataPresenter.successs)
            Toast.makeText(this,"برداشت وجه موفقیت آمیز بود",Toast.LENGTH_LONG).show()
        else
            Toast.makeText(this, giveMyMoneyDataPresenter.message, Toast.LENGTH_LONG).show()
    }

    /**
     * Any AlertResultData with isOk opens EditProfile, whichever dialog sent it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        if (alertResultData.isOk)
            startActivity(Intent(this, EditProfile::class.java))
    }

    override fun onStart() {
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped never reach these handlers.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
