/*
 * Collects an amount and a recipient and sends a money transfer through TransferMoneyPresenter.
 * Typing updates a spelled-out form of the amount and toggles between an active and an inactive
 * transfer button. Tapping the active button starts the transfer only if a contact is chosen, the
 * amount is non-empty and no transfer is already running. The recipient and the transfer result
 * both arrive as sticky EventBus events on the main thread while the activity is registered
 * between onStart and onStop. A success closes the screen, and a failure shows its error and
 * allows another try.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rw.keyboardlistener.KeyboardUtils

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.model.data.SelectedContactForTransferMoney
import ir.jalveno.jalveno.model.data.SelectedPersonType
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.presenter.data.ContactInfoDataPresenter
import ir.jalveno.jalveno.presenter.data.TransferCashDataPresenter
import ir.jalveno.jalveno.presenter.request.TransferMoneyPresenter
import ir.jalveno.jalveno.view.adapter.ContactsAdapter
import ir.jalveno.jalveno.view.toastShort

import kotlinx.android.synthetic.main.activity_transfer_money.*

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransferMoneyActivity : AppCompatActivity() {

    private var aContactSelected = false
    /**
     * Set when a request is sent and cleared only in onPre_Transfer, so repeated taps cannot send
     * a second request while one is pending.
     */
    private var isTransferring = false
    /**
     * Assigned only in onView_ContactsSelected, together with aContactSelected = true. The
     * transfer click checks that flag first, so this lateinit is read only after it is set.
     */
    private lateinit var selectedContact: TempContact
    private var localContactsData: ContactInfoDataPresenter? = null
    private var contactsRecievd = false
    private lateinit var bottomshitSelectContact: View
    var contactAdapter: ContactsAdapter? = null
    private var disableCilcked = false
    var transferMoneyPresenter: TransferMoneyPresenter = TransferMoneyPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ir.jalveno.jalveno.R.layout.activity_transfer_money)

        edtMoney.setCurrency(CurrencySymbols.NONE)
        edtMoney.setDecimals(false)
        edtMoney.setSeparator("/")
        edtMoney.setSpacing(false)

        // The converter is given a unit suffix and turns each new text into words shown in
        // txtCostLetter.
        val costConverter = PersianNumbersToLettersConverter("تومان ")
        edtMoney.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                txtCostLetter.setText(costConverter.getParsedString(p0.toString()))
                // The length counts the whole text, including any separators. Below three
                // characters, the transfer button is swapped for its inactive twin.
                if (p0!!.length >= 3) {
                    cntTransfer.visibility = View.VISIBLE
                    cntTransferGone.visibility = View.GONE
                }else{
                    cntTransfer.visibility = View.GONE
                    cntTransferGone.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        bottomshitSelectContact = LayoutInflater.from(this)
                                    .inflate(
                                        R.layout.select_contact_transfer
                                        , selectContactBottomSheet
                                        , false
                                    )

        cntSelectAnAudience.setOnClickListener { openSelectContactSheet() }
        txtContact.setOnClickListener { openSelectContactSheet() }
        txtSelectContact.setOnClickListener { openSelectContactSheet() }
        imgArrow1.setOnClickListener {onBackPressed()}
        cntTransfer.setOnClickListener {
            // All three conditions must hold. Otherwise a toast tells the user either to wait for
            // the running transfer or to fill in the missing information.
            if (aContactSelected && edtMoney.cleanStringValue != "" && !isTransferring){
                isTransferring = true
                prcLoading.visibility = View.VISIBLE
                transferMoneyPresenter.transfer(
                    edtMoney.cleanStringValue,
                    selectedContact.userId
                )

                // The button is swapped for its inactive version right after sending. Any later
                // edit that leaves three or more characters shows it again.
                cntTransferGone.visibility = View.VISIBLE
                cntTransfer.visibility = View.GONE
                disableCilcked = true
            }else{
                if (isTransferring){
                    toastShort("لطفا تا پایان عملیات صبر کنید",this)
                }else{
                    toastShort("تمام اطلاعات خواسته شده را تکمیل کنید",this)
                }
                disableCilcked = true
            }

        }
        // scroll to the bottom when the keyboard opens
        KeyboardUtils.addKeyboardToggleListener(this) { isVisible ->
            if(isVisible)
                // post defers fullScroll to a later pass of the UI thread, after the layout
                // pending from the keyboard change.
                scrollView_transfer_money.post { scrollView_transfer_money.fullScroll(View.FOCUS_DOWN) }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsSelected(selectedContactForTransferMoney: SelectedContactForTransferMoney) {
        // The selection is removed from the sticky store, so it is not delivered again on the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(selectedContactForTransferMoney)

        Glide.with(this).load(selectedContactForTransferMoney.contacts[0].image)
            .apply(RequestOptions.circleCropTransform())
            .into(cntContactToTransferPhoto)
        txtSelectContact.text = selectedContactForTransferMoney.contacts[0].name
        // Only the first contact of the event is used, so the list is expected to hold at least
        // one.
        selectedContact = selectedContactForTransferMoney.contacts[0]
        aContactSelected = true
        txtContact.visibility = View.INVISIBLE
    }

    fun openSelectContactSheet() {
        ContactsSelection().openSelectContactSheet(this, SelectedPersonType.contactForTransferMoney)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Transfer(transferCashDataPresenter: TransferCashDataPresenter) {
        prcLoading.visibility = View.GONE
        // Clearing the flag before checking the result lets the user retry after a failure.
        isTransferring = false

        if (transferCashDataPresenter.isSuccedd){
            Toast.makeText(this,"انتقال وجه با موفقیت انجام شد",Toast.LENGTH_LONG).show()
            // Clearing the field before leaving also re-runs afterTextChanged, which hides the
            // active button.
            edtMoney.setText("")
            onBackPressed()
        }else{
            // A failure is cleared here, so the next onStart does not repeat it; a success stays
            // for the wallet screens.
            EventBus.getDefault().removeStickyEvent(transferCashDataPresenter)
            Toast.makeText(this,transferCashDataPresenter.errorMessage,Toast.LENGTH_LONG).show()
        }
    }
}
