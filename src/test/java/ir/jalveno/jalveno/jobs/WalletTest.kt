/*
 * Drives the wallet tab's charge, transfer and withdraw screens against the stub server and checks
 * balances, invoices and toasts. walletTab opens the tab and hands back its view, which later
 * steps click and read; follow() takes each activity a click opens. comeBack and the lifecycle
 * calls on controllers take an activity through pause, stop, restart and resume, to see what it
 * does on return. Amounts the tab loads itself show grouped, such as "50,000", while a balance
 * handed back by a transfer shows as given.
 */
package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.view.activity.*
import ir.jalveno.jalveno.view.fragment.WalletFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.State

/** The wallet tab's charge, transfer and withdraw screens. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : AppRun() {

    /**
     * A getter, so each use reads the shadow of the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Signs in, opens the Wallet tab and waits for the balance the server holds. */
    private fun walletTab(main: Activity): View {
        main.findViewById<View>(R.id.lltWallets).performClick(); idle()
        // first throws if no WalletFragment is attached.
        val tab = (main as AppCompatActivity).supportFragmentManager.fragments.first { it is WalletFragment }.requireView()
        // Waits for loading to end rather than for a particular balance, so it works for any
        // starting wallet.
        until("wallet balance") { tab.findViewById<View>(R.id.prcLoading).visibility == View.GONE }
        return tab
    }

    private fun balance(tab: View) = tab.findViewById<TextView>(R.id.txtCashNav).text.toString()

    /** Pauses and resumes the top activity, as when the user comes back from the browser. */
    private fun comeBack() {
        // Takes the last controller as the top activity and runs the whole lifecycle, so both
        // restart and resume handlers run.
        controllers.last().pause().stop().restart().resume()
        idle()
    }

    /**
     * Looks only at the activity's own fragment manager and throws if no dialog is added.
     */
    private fun dialog(a: AppCompatActivity): DialogFragment =
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.isAdded }

    @Test
    fun chargeOpensPayUrlAndShowsNewBalance() {
        val id = signIn("09120000031", "Charger")
        val tab = walletTab(launch())
        // A new user starts at "0".
        assertEquals("0", balance(tab))
        tab.findViewById<View>(R.id.cardReCharge).performClick()
        val charge = follow()
        assertEquals("شارژ کیف پول", charge.findViewById<TextView>(R.id.txtChargeTitle).text.toString())
        charge.findViewById<EditText>(R.id.edtMoney).setText("50000"); idle()
        charge.findViewById<View>(R.id.cntCharge).performClick()
        // The charge opens the server's pay page as an ACTION_VIEW intent carrying the invoice id.
        until("pay page") { app.peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val pay = app.nextStartedActivity
        val inv = server.state.invoices.single { it.userId == id }
        assertEquals("http://127.0.0.1:${server.port()}/pay/${inv.id}", pay.dataString)
        assertEquals(50000L, inv.amount)
        // The stub credits the wallet as soon as the pay page is opened, before the user comes
        // back.
        assertEquals(50000L, server.state.users[id]!!.wallet)
        comeBack()
        // Coming back finishes the charge screen.
        assertTrue(charge.isFinishing)
        // The tab, stopped under the charge screen, missed its result: its refresh shows the new balance.
        tab.findViewById<View>(R.id.txtRefresh2).performClick()
        // Loaded fresh, 50000 shows as "50,000".
        until("new balance") { balance(tab) == "50,000" }
    }

    @Test
    fun transferToPickedContactChangesBothWallets() {
        val id = signIn("09120000041", "Payer")
        server.state.users[id]!!.wallet = 300000
        val payee = server.state.registerUser("09120000042", "Payee")
        // The payee becomes a contact, which is what makes them selectable.
        contactOf(id, payee.fullname, payee.mobile)
        val tab = walletTab(launch())
        tab.findViewById<View>(R.id.cardFundTransfers).performClick()
        val transfer = follow()
        transfer.findViewById<View>(R.id.cntSelectAnAudience).performClick()
        val select = follow()
        val rcl = select.findViewById<RecyclerView>(R.id.rclSelectContact)
        // The payee is at adapter position 2, so the list needs at least three items.
        until("contacts") { (rcl.adapter?.itemCount ?: 0) >= 3 }
        rcl.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()
        select.findViewById<View>(R.id.txtDone).performClick(); idle()
        assertTrue(select.isFinishing)
        assertEquals("Payee", transfer.findViewById<TextView>(R.id.txtSelectContact).text.toString())
        transfer.findViewById<EditText>(R.id.edtMoney).setText("20000"); idle()
        transfer.findViewById<View>(R.id.cntTransfer).performClick()
        until("transfer") { transfer.isFinishing }
        assertEquals(20000L, server.state.users[payee.id]!!.wallet)
        // The payer goes from 300000 to 280000 and the payee from 0 to 20000.
        assertEquals(280000L, server.state.users[id]!!.wallet)
        assertEquals("انتقال وجه با موفقیت انجام شد", ShadowToast.getTextOfLatestToast())
        // Back on the tab the transfer's balance shows, as given, and no older details replace it
        // when the app comes back; its refresh shows it grouped.
        until("transfer balance") { balance(tab) == "280000" }
        // Picks the controller of MainActivity itself, not the last one, because the transfer
        // screen has finished.
        controllers.last { it.get() is MainActivity }.pause().stop().restart().resume(); idle()
        assertEquals("280000", balance(tab))
        tab.findViewById<View>(R.id.txtRefresh2).performClick()
        until("new balance") { balance(tab) == "280,000" }
    }

    @Test
    fun withdrawWithoutShabaSendsToEditProfile() {
        val id = signIn("09120000051", "NoShaba")
        server.state.users[id]!!.wallet = 100000
        val tab = walletTab(launch())
        tab.findViewById<View>(R.id.cardDecharge).performClick()
        val give = follow() as AppCompatActivity
        give.findViewById<EditText>(R.id.edtMoney).setText("10000"); idle()
        give.findViewById<View>(R.id.cntGiveMoney).performClick(); idle()
        dialog(give).requireView().findViewById<View>(R.id.txtYes).performClick(); idle()
        // Without a shaba, confirming the dialog opens EditProfile; no invoice is written and the
        // wallet is untouched.
        assertEquals(EditProfile::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(server.state.invoices.isEmpty())
        assertEquals(100000L, server.state.users[id]!!.wallet)
    }

    @Test
    fun withdrawWithShabaRecordsInvoice() {
        val id = signIn("09120000061", "Shaba")
        server.state.users[id]!!.wallet = 100000
        // With a shaba the withdrawal goes through: 100000 less 30000 leaves 70000, recorded as a
        // withdraw invoice.
        server.state.users[id]!!.shaba = "IR120000000000000000000001"
        val tab = walletTab(launch())
        tab.findViewById<View>(R.id.cardDecharge).performClick()
        val give = follow()
        give.findViewById<EditText>(R.id.edtMoney).setText("30000"); idle()
        give.findViewById<View>(R.id.cntGiveMoney).performClick()
        until("withdraw answered") { give.findViewById<View>(R.id.prcLoading).visibility == View.GONE }
        assertEquals("برداشت وجه موفقیت آمیز بود", ShadowToast.getTextOfLatestToast())
        val inv = server.state.invoices.single { it.userId == id }
        assertEquals("withdraw" to 30000L, inv.type to inv.amount)
        assertEquals(70000L, server.state.users[id]!!.wallet)
    }

    /** Opens the transfer screen from the Wallet tab and picks the first contact, as the transfer test does. */
    private fun transferTo(tab: View): Activity {
        tab.findViewById<View>(R.id.cardFundTransfers).performClick()
        val transfer = follow()
        // Opens the contact picker from txtSelectContact, which the transfer test reaches through
        // cntSelectAnAudience.
        transfer.findViewById<View>(R.id.txtSelectContact).performClick()
        val select = follow()
        val rcl = select.findViewById<RecyclerView>(R.id.rclSelectContact)
        until("contacts") { (rcl.adapter?.itemCount ?: 0) >= 3 }
        rcl.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()
        select.findViewById<View>(R.id.txtDone).performClick(); idle()
        return transfer
    }

    @Test
    fun emptyOrZeroAmountAndTransferWithoutContactSendNothing() {
        val id = signIn("09120000071", "Careful")
        server.state.users[id]!!.wallet = 100000
        server.state.users[id]!!.shaba = "IR120000000000000000000002"
        val tab = walletTab(launch())
        tab.findViewById<View>(R.id.cardFundTransfers).performClick()
        val transfer = follow()
        // An empty or zero amount hides the send button.
        for (amount in listOf("", "0")) {
            transfer.findViewById<EditText>(R.id.edtMoney).setText(amount); idle()
            assertEquals(View.GONE, transfer.findViewById<View>(R.id.cntTransfer).visibility)
        }
        transfer.findViewById<EditText>(R.id.edtMoney).setText("20000"); idle()
        // An amount with no contact picked is refused with a toast, and nothing is sent.
        transfer.findViewById<View>(R.id.cntTransfer).performClick(); idle()
        assertEquals("تمام اطلاعات خواسته شده را تکمیل کنید", ShadowToast.getTextOfLatestToast())
        // imgArrow1 leaves the transfer screen, so the tab can open the withdraw screen next.
        transfer.findViewById<View>(R.id.imgArrow1).performClick(); idle()
        tab.findViewById<View>(R.id.cardDecharge).performClick()
        val give = follow()
        for (amount in listOf("", "0")) {
            give.findViewById<EditText>(R.id.edtMoney).setText(amount); idle()
            assertEquals(View.GONE, give.findViewById<View>(R.id.cntGiveMoney).visibility)
        }
        // Neither screen wrote an invoice or moved money.
        assertTrue(server.state.invoices.isEmpty())
        assertEquals(100000L, server.state.users[id]!!.wallet)
    }

    @Test
    fun transferAboveBalanceShowsServerMessageAndChangesNothing() {
        val id = signIn("09120000081", "Short")
        server.state.users[id]!!.wallet = 10000
        val payee = server.state.registerUser("09120000082", "Payee")
        contactOf(id, payee.fullname, payee.mobile)
        val transfer = transferTo(walletTab(launch()))
        // 50000 against a balance of 10000 is refused by the server, so the screen stays open and
        // neither wallet changes.
        transfer.findViewById<EditText>(R.id.edtMoney).setText("50000"); idle()
        transfer.findViewById<View>(R.id.cntTransfer).performClick()
        until("refused") { ShadowToast.getTextOfLatestToast() == "موجودی کیف پول کافی نیست" }
        assertFalse(transfer.isFinishing)
        assertEquals(10000L, server.state.users[id]!!.wallet)
        assertEquals(0L, server.state.users[payee.id]!!.wallet)
        assertTrue(server.state.invoices.isEmpty())
    }

    @Test
    fun boxPayButtonChargesWithTheBoxNameAndItsCost() {
        val id = signIn("09120000091", "Member")
        val t = State.Team()
        t.id = server.state.nextId(); t.title = "Family"; t.categoryId = 4; t.type = 1; t.ownerId = id
        t.periodAmount = 40000; t.idealAmount = 400000; t.totalPeriods = 10; t.createdAt = State.now()
        // The box has one admin member, with a total of 40000 equal to its period amount.
        t.startDate = java.time.LocalDate.now().plusDays(5).toString(); t.totalAmount = 40000
        val m = State.Member(); m.id = server.state.nextId(); m.teamId = t.id; m.userId = id; m.role = "admin"; m.createdAt = t.createdAt
        t.members.add(m); server.state.teams[t.id] = t
        val main = launch()
        until("my boxes") { main.findViewById<View>(R.id.cntLoading)?.visibility == View.GONE }
        val rcl = main.findViewById<RecyclerView>(R.id.rclBoxes)
        (0 until rcl.childCount).map { rcl.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtTitle)?.text == "Family" }.performClick()
        val box = follow()
        until("box") { box.findViewById<TextView>(R.id.txtNameGroup).text == "Family" }
        // Clicks whichever of the two pay views is shown.
        listOf(R.id.cntPay, R.id.lltPay).map { box.findViewById<View>(it) }.first { it.isShown }.performClick()
        val charge = follow()
        // The charge screen takes the box name in its title and the period amount 40000 as its
        // preset amount.
        assertEquals("شارژ صندوق Family", charge.findViewById<TextView>(R.id.txtChargeTitle).text.toString())
        assertEquals("40000", (charge.findViewById<EditText>(R.id.edtMoney) as me.abhinay.input.CurrencyEditText).cleanStringValue)
        charge.findViewById<View>(R.id.cntCharge).performClick()
        until("pay page") { app.peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // As with the wallet charge, the stub credits the wallet once the pay page is opened.
        assertEquals(40000L, server.state.users[id]!!.wallet)
    }
}
