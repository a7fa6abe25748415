package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.rw.keyboardlistener.KeyboardUtils

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.DonateConnection
import ir.jalveno.jalveno.model.connection.entity.DonateResponse
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.model.request.GiveMyMoneyModel
import ir.jalveno.jalveno.presenter.data.AlertResultData
import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog
import ir.jalveno.jalveno.view.toastLong

import kotlinx.android.synthetic.main.activity_take_donate.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TakeDonationActivity : AppCompatActivity() {
    lateinit var boxId: String
    val costConverter =
        PersianNumbersToLettersConverter("تومان ")
    private val shabaDialogTag = "shabaDialogTag"
    var giveMyMoneyModel = GiveMyMoneyModel()
    private var donating = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_donate)
        // The launching intent must carry a box id under KEY_BOX_ID; the !! throws here if it is
        // missing or null, so the screen cannot open without one.
        this.boxId = intent.getStringExtra(KEY_BOX_ID)!!
        // Runs after every edit: it refreshes the amount-in-words label and flips the hint between
        // the red "required" style and the normal style depending on whether the field is now
        // empty.
        edtMoney.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                txtCostLetter.text = costConverter.getParsedString(s.toString())
                if(s.toString().isEmpty()){
                    edtMoney.setHintTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.redText))
                    edtMoney.setHint("فیلد مبلغ الزامیست")
                }else{
                    edtMoney.setHintTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.icon))
                    edtMoney.setHint(" مبلغ مورد نظر")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The amount field is set up with no currency symbol, whole numbers only, "/" as the
        // grouping separator and no spacing. Its clean string value, not the displayed text, is
        // what gets validated and sent.
        edtMoney.currency = CurrencySymbols.NONE
        edtMoney.setDecimals(false)
        edtMoney.setSeparator("/")
        edtMoney.setSpacing(false)


        imgArrow.setOnClickListener {
            onBackPressed()
        }

        // A submit passes three gates in order: not already donating, a stored shaba value, then
        // non-empty amount and description. Only then does the request start.
        cntGiveMoney.setOnClickListener {
            // Ignores taps while a request is in flight, so repeated taps cannot send duplicate
            // donations.
            if (donating) return@setOnClickListener

            // Saver.readShaba() is compared with the literal text "null". When it matches, a
            // dialog asks the user to enter their shaba number and no request is made.
            if(Saver.readShaba()=="null"){
                val dialog =
                    PublicDialog.newInstance("","در بخش ویرایش اطلاعات شماره شبا خود را وارد کنید سپس مجددا اقدام کنید","باشه","بیخیال","0")
                dialog.show(supportFragmentManager,shabaDialogTag)
            }else {
                // If either field is empty, only the empty ones are marked red and the method
                // stops. A filled field keeps its current styling.
                if(edtMoney.getCleanStringValue()==""||edtDescription.text.toString()==""){
                    if(edtMoney.getCleanStringValue().isNullOrEmpty() ){
                        edtMoney.setHintTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                            R.color.redText))
                        edtMoney.setHint("فیلد مبلغ الزامیست")
                    }
                    if(edtDescription.text.isNullOrEmpty() ){
                        txtShowDes.setTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                            R.color.redText))
                        txtShowDes.setHint("فیلد توضیحات الزامیست")
                    }
                }else {
                    // Both fields passed, so their required-field warnings are cleared before
                    // sending.
                    txtShowDes.setTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.grey3))
                    txtShowDes.setHint("توضیحات")
                    edtMoney.setHintTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.icon))
                    edtMoney.setHint(" مبلغ مورد نظر")
                    // Set before the request starts. It is reset only on failure; on success the
                    // screen closes, so the flag never needs clearing.
                    donating = true
                    object : DonateConnection() {
                        override fun onSuccess(res: DonateResponse) {
                            // The response is posted as sticky, so the bus keeps it as the latest
                            // DonateResponse for subscribers that register after this screen has
                            // closed.
                            EventBus.getDefault().postSticky(res)
                            onBackPressed()
                        }

                        override fun onFailed(s: String) {
                            // Clearing the flag and hiding the spinner lets the user correct the
                            // input and submit again.
                            donating = false
                            toastLong(s,this@TakeDonationActivity)
                            prcLoading.visibility = View.GONE
                        }
                    }.takeDonate(boxId, edtMoney.getCleanStringValue(), edtDescription.text.toString())
                    // The loading spinner is shown only after takeDonate has been called; onFailed
                    // hides it again.
                    prcLoading.visibility = View.VISIBLE
                }
            }
        }




            // Whenever the keyboard appears, the scroll view jumps to its bottom. Wrapping the
            // call in post delays the scroll until the pending layout pass has handled the resize,
            // so it measures the new size.
            KeyboardUtils.addKeyboardToggleListener(this) { isShown ->
            if (isShown) {
                scrollView_giveMoney.post(Runnable {
                    scrollView_giveMoney.fullScroll(
                        View.FOCUS_DOWN
                    )
                })
            }
        }


        // This watcher mirrors the amount watcher: the description label turns red with a required
        // hint when the field is emptied and returns to grey otherwise.
        edtDescription.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().isEmpty()){
                    txtShowDes.setTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.redText))
                    txtShowDes.setHint("فیلد توضیحات الزامیست")
                }else{
                    txtShowDes.setTextColor(ContextCompat.getColor(this@TakeDonationActivity,
                        R.color.grey3))
                    txtShowDes.setHint("توضیحات")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
        if (alertResultData.isOk) {
        }
    }

    /**
     * Because this method is sticky, it also receives the last sticky DonateResponse as soon as
     * the activity registers in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDonateTaked(donationResponse: DonateResponse) {

    }

    /**
     * Registering in onStart and unregistering in onStop means this activity receives bus events
     * only while it is visible.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    companion object {
        const val KEY_BOX_ID = "boxId"
    }
}
