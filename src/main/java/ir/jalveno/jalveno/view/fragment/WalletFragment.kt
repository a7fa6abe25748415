/*
 * Shows the wallet balance as grouped digits and in words, and opens the transfer, charge and
 * withdraw screens from cards. It asks AuthDetailsPresenter for account details when the view is
 * created, when refresh is tapped, and after a successful charge. Balance updates come in through
 * EventBus handlers, which run on the main thread while the fragment is between onStart and
 * onStop. Sticky detail and transfer events are replayed on registration. A successful transfer
 * removes the sticky details, so an older balance is not redrawn on the next start.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.converter.PersianNumbersToLettersConverter
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter
import ir.jalveno.jalveno.presenter.data.ChargeWalletDataPresenter
import ir.jalveno.jalveno.presenter.data.ContactsBackPressed
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.presenter.data.TransferCashDataPresenter
import ir.jalveno.jalveno.presenter.request.AuthDetailsPresenter
import ir.jalveno.jalveno.view.activity.ChargeAccountActivity
import ir.jalveno.jalveno.view.activity.GiveMyMoneyActivity
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.TransferMoneyActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletFragment : Fragment() {
    private var isUptate: Boolean = false
    /**
     * Turns the wallet amount string into words, adding the given unit text.
     */
    val costConverter: PersianNumbersToLettersConverter = PersianNumbersToLettersConverter("تومان ")

    private  val authDetailesPresenter:AuthDetailsPresenter = AuthDetailsPresenter()

    /**
     * Replaced by each details event that reaches onPre_Info.
     */
    private var profileDeails:AuthDetailsDataPresenter = AuthDetailsDataPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

         return inflater.inflate(R.layout.fragment_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // This only starts the request; the balance text changes only when a details event reaches
        // onPre_Info.
        authDetailesPresenter.getDetails()

        view.findViewById<CardView>(R.id.cardFundTransfers).setOnClickListener {
            startActivity(Intent(context, TransferMoneyActivity::class.java))
        }

        view.findViewById<CardView>(R.id.cardReCharge).setOnClickListener {
            startActivity(Intent(context, ChargeAccountActivity::class.java))
        }

        view.findViewById<CardView>(R.id.cardDecharge).setOnClickListener {
            startActivity(Intent(context, GiveMyMoneyActivity::class.java))
        }

        view.findViewById<TextView>(R.id.txtMenuContact).setOnClickListener {
            EventBus.getDefault().post(DrawerCommandPresenter(true))
        }

        view.findViewById<TextView>(R.id.txtRefresh2).setOnClickListener {
            authDetailesPresenter.getDetails()

            // The spinner replaces the refresh button until onPre_Info swaps them back, so refresh
            // cannot be tapped again while a request is pending.
            requireView().findViewById<ProgressBar>(R.id.prcLoading).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtRefresh2).visibility = View.GONE
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun convertToCostFormat(s: String): String {
        // parseInt throws NumberFormatException for text that is not an integer or is beyond Int
        // range. The format uses the default locale's grouping; for example, "1500000" becomes
        // "1,500,000" in an English locale.
        val number = Integer.parseInt(s) // convert it to a number

        val formatted = String.format("%,d", number)
        return formatted

    }

    /**
     * Because this is sticky, registering in onStart replays the last details at once, so the
     * balance is redrawn on every start unless a successful transfer has cleared them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(authDetailsDataPresenter: AuthDetailsDataPresenter) {
        Log.i("TESTT", "  wallet :"+ authDetailsDataPresenter.wallet)
        profileDeails=authDetailsDataPresenter

        // The balance is redrawn only when error is null or empty, and wallet!! then throws if
        // wallet is null.
        if(authDetailsDataPresenter.error==null || authDetailsDataPresenter.error=="")
            {
                requireView().findViewById<TextView>(R.id.txtCashNav).setText(
                    convertToCostFormat(
                        authDetailsDataPresenter.wallet!!
                    )
                )
                requireView().findViewById<TextView>(R.id.txtCostLetter)
                    .setText(costConverter.getParsedString(authDetailsDataPresenter.wallet!!))

            }

        // The spinner is hidden and refresh is shown again even when the event carries an error.
        requireView().findViewById<ProgressBar>(R.id.prcLoading).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtRefresh2).visibility = View.VISIBLE
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Transfer(transferCashDataPresenter: TransferCashDataPresenter) {
        // Removing its own sticky copy means a transfer result is handled once, not again on every
        // later start.
        EventBus.getDefault().removeStickyEvent(transferCashDataPresenter)

        if(transferCashDataPresenter.isSuccedd){
            EventBus.getDefault().removeStickyEvent(AuthDetailsDataPresenter::class.java)
            // The transferred balance is set as received, without the digit grouping that
            // onPre_Info applies.
            requireView().findViewById<TextView>(R.id.txtCashNav)
                .setText(transferCashDataPresenter.wallete)
            requireView().findViewById<TextView>(R.id.txtCostLetter)
                .setText(costConverter.getParsedString(transferCashDataPresenter.wallete))
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Charged(chargeWalletDataPresenter: ChargeWalletDataPresenter) {
        // Removes any stored sticky copy of this charge result so it is not delivered again. On
        // success, fresh details are requested, and the balance is redrawn when they arrive.
        EventBus.getDefault().removeStickyEvent(chargeWalletDataPresenter)

        if (chargeWalletDataPresenter.success) {
            authDetailesPresenter.getDetails()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewBackPressed(backPressed: ContactsBackPressed) {

        EventBus.getDefault().removeStickyEvent(backPressed)

        // Casting requires the host to be MainActivity. Back first closes an open drawer, and only
        // exits when the drawer is already closed.
        val parent = activity as MainActivity

        if (parent.isDrowerOpen())
            EventBus.getDefault().post(DrawerCommandPresenter(false))
        else
            (activity as MainActivity).exit()
    }


    override fun onStop() {
        // Unregistering here stops handler calls once the fragment is stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
    override fun onStart() {
        super.onStart()
        // Registering after super.onStart() falls after onViewCreated, so the view the handlers
        // reach through requireView exists when sticky events replay.
        EventBus.getDefault().register(this)
    }
}
