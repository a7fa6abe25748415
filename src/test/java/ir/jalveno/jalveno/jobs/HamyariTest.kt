/*
 * Drives the three hamyari box kinds (categories 9, 10 and 13) end to end under Robolectric,
 * against a stub server whose state the tests seed and then inspect. One path creates a box
 * through the UI: newHamyariForm walks from the main screen to the creation form, pick and
 * pickNextYear fill its contact and date fields, and submit follows the box screen that opens. The
 * other path builds a box straight into server state with seedTeam and reaches it through My boxes
 * with openFromMyBoxes. Each UI step is followed by idle() or an until() poll so queued work
 * settles before asserting. Server state the app may be writing is read under
 * synchronized(server.state).
 */
package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.data.CreateBoxType2AqsatValidationDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2DeptValidationDataModel
import ir.jalveno.jalveno.model.data.CreateBoxType2VaqfValidationDataModel
import ir.jalveno.jalveno.view.activity.*
import ir.jalveno.jalveno.view.custom_view.dialog.AddingZinafListPopUp
import ir.jalveno.jalveno.view.custom_view.dialog.EditBoxVamDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.State
import java.time.LocalDate

/** The hamyari boxes (loan, instalment, donation). */
@RunWith(RobolectricTestRunner::class)
class HamyariTest : AppRun() {

    /**
     * Robolectric shadow of the application, fetched on each use; its queue of started activities
     * is what peekNextStartedActivity inspects to tell whether a screen was launched.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** A team as teams/create leaves it: the owner a member, the others invited (or, in [joined], members). */
    private fun seedTeam(cat: Int, owner: Int, ownerRole: String, invited: Map<Int, String>, joined: Map<Int, String> = mapOf(), build: State.Team.() -> Unit) =
        synchronized(server.state) {
            // The lock is held for the whole build, and the team only becomes reachable through
            // st.teams at the end, so request handlers never see it half built.
            val st = server.state
            val t = State.Team()
            // These fields are set before build() runs, so the caller's block can override any of
            // them. The title "Box$cat" gives "Box13" for a donation box, which openDonationBox
            // waits for.
            t.id = st.nextId(); t.title = "Box$cat"; t.categoryId = cat; t.type = 2; t.ownerId = owner; t.createdAt = State.now()
            // Runs the caller's block before any member or invitation exists, so it sets amounts,
            // dates and flags, not membership.
            t.build()
            (mapOf(owner to ownerRole) + joined).forEach { (u, role) ->
                val m = State.Member(); m.id = st.nextId(); m.teamId = t.id; m.userId = u; m.role = role; m.createdAt = t.createdAt
                // The owner entry comes first in the added maps, so a joined map that repeats the
                // owner's id replaces the owner's role instead of adding a second member.
                t.members.add(m)
            }
            // Each invitation names the owner as invitor and shares the team's creation time;
            // invited users are not added to members.
            invited.forEach { (u, role) ->
                val i = State.Invitation(); i.id = st.nextId(); i.teamId = t.id; i.userId = u; i.invitorId = owner; i.role = role; i.createdAt = t.createdAt
                t.invitations.add(i)
            }
            // Stored under its own id; the team is also returned so tests can read and change it
            // later, as loanUpdated and wallet are.
            st.teams[t.id] = t
            t
        }

    /** From the start: Boxes tab → new box → hamyari → the subtype at [sub] of the form's list. */
    private fun newHamyariForm(sub: Int): NewBoxType2Activity {
        // Starts from the first screen so the test takes the same route a user would; follow()
        // returns the activity each click started.
        val main = launch()
        main.findViewById<View>(R.id.txtAddNewBox).performClick()
        val types = follow()
        types.findViewById<View>(R.id.txtChooseBox2).performClick()
        // The cast fails the test if choosing hamyari opens any other screen.
        val form = follow() as NewBoxType2Activity
        // Subtype 0 is the form's default, the loan form, so the list is only opened for others; 1
        // leads to an instalment box and 2 to a donation box in the tests below.
        if (sub != 0) {
            form.findViewById<View>(R.id.cntBoxFillInfo).performClick(); idle()
            // The subtype list lives in the newest added dialog fragment; the row at sub must
            // already be laid out, or !! throws.
            val pop = dialog(form).requireView().findViewById<RecyclerView>(R.id.rclBoxTypes)
            pop.findViewHolderForAdapterPosition(sub)!!.itemView.performClick(); idle()
        }
        return form
    }

    /** Taps [button], marks the contacts of the picker at [rows] (0-based, after its two headers) and taps done. */
    private fun pick(form: Activity, button: Int, vararg rows: Int) {
        form.findViewById<View>(button).performClick()
        val select = follow()
        val rcl = select.findViewById<RecyclerView>(R.id.rclSelectContact)
        // Waits for the two header rows plus the highest requested row, e.g. rows 0 and 1 need at
        // least 4 items. rows.max() throws if no rows are given.
        until("contacts") { (rcl.adapter?.itemCount ?: 0) >= 2 + rows.max() + 1 }
        // Rows are offset by 2 for the headers; idle after each tap lets the selection settle
        // before the next one.
        rows.forEach { rcl.findViewHolderForAdapterPosition(2 + it)!!.itemView.performClick(); idle() }
        select.findViewById<View>(R.id.txtDone).performClick(); idle()
        // The picker has to finish itself when done is tapped, which close asserts.
        close(select)
    }

    /** [a] has finished, and the harness has taken it down, as Android does once it has gone back. */
    private fun close(a: Activity) {
        // Finishing is checked before idle and destruction after, because a finished activity is
        // only taken down once the main looper runs.
        assertTrue(a.isFinishing)
        idle()
        assertTrue(a.isDestroyed)
    }

    /** Opens the Persian date picker under [field] and picks the same day next year. */
    private fun pickNextYear(form: Activity, field: Int) {
        // The click shows an AlertDialog and the latest one is taken, so an older dialog still
        // around is ignored.
        form.findViewById<View>(field).performClick(); idle()
        val ad = ShadowAlertDialog.getLatestAlertDialog()
        // Depth-first walk of the dialog's view tree, collecting every NumberPicker in layout
        // order.
        fun pickers(v: View): List<NumberPicker> =
            if (v is NumberPicker) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) } else listOf()
        // The first picker found is treated as the year; moving only it keeps month and day,
        // giving the same day next year.
        val year = pickers(ad.window!!.decorView)[0]
        year.value = year.value + 1
        // Confirming writes the date into the field; created boxes later show it back as their
        // next payment date.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /**
     * The last added DialogFragment at the top level of the activity's fragment manager only,
     * unlike shown(); last{} throws when none is added, which fails the test.
     */
    private fun dialog(a: Activity): DialogFragment =
        (a as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.isAdded }

    private fun submit(form: Activity): Activity {
        form.findViewById<View>(R.id.cntSubmit).performClick()
        // Polls until a start is queued rather than idling once, since the create request answers
        // asynchronously.
        until("box created") { app.peekNextStartedActivity() != null }
        val box = follow()
        // The form must have finished after a successful create.
        close(form)
        // The closed form's validation presenters no longer listen, so a form opened later gets one result a submit.
        listOf(CreateBoxType2DeptValidationDataModel::class.java, CreateBoxType2AqsatValidationDataModel::class.java, CreateBoxType2VaqfValidationDataModel::class.java)
            .forEach { assertFalse(it.simpleName, EventBus.getDefault().hasSubscriberForEvent(it)) }
        return box
    }

    /**
     * Current text of the view with that id as a String; throws if a has no such view.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the first row of My boxes (signed in as [user]) from the start. */
    private fun openFromMyBoxes(user: Int): Activity {
        // Token and id are saved before launch so the main screen loads this user's boxes; the
        // token comes from server state so the stub accepts it.
        Saver.saveToken(server.state.issueToken(user)); Saver.saveID(user.toString())
        val main = launch()
        val rcl = main.findViewById<RecyclerView>(R.id.rclBoxes)
        // Only row 0 is opened, so callers seed a single box for the user.
        until("my boxes") { (rcl.adapter?.itemCount ?: 0) > 0 }
        rcl.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return follow()
    }

    @Test
    fun createLoanBoxWithLenderAndGuarantor() {
        val me = signIn("09120000001", "Sara")
        val lender = server.state.registerUser("09120000002", "Ali")
        val guarantor = server.state.registerUser("09120000003", "Reza")
        contactOf(me, lender.fullname, lender.mobile); contactOf(me, guarantor.fullname, guarantor.mobile)
        val form = newHamyariForm(0)
        form.findViewById<EditText>(R.id.edtNameBox).setText("Vam1")
        form.findViewById<EditText>(R.id.edtReqDept).setText("3000000")
        form.findViewById<EditText>(R.id.edtInstallmentCount).setText("3")
        // The monthly amount is derived while typing, before any submit: 3,000,000 / 3 =
        // 1,000,000, shown with thousands separators.
        assertEquals("1,000,000", text(form, R.id.txtMablaghMahianeVam))
        // Row 0 of the picker is expected to be Ali, as the next assertion checks; row 1 is then
        // the guarantor.
        pick(form, R.id.txtSelectVamDahande, 0)
        assertEquals("Ali", text(form, R.id.txtSelectVamDahande))
        pick(form, R.id.txtSelectSupporters, 1)
        pickNextYear(form, R.id.txtFirstInstallmentTimeVam)
        // A loan box opens as the category 9 screen.
        val box = submit(form) as SingleBoxType2Cat9Activity
        until("loan box") { text(box, R.id.txtBoxName) == "Vam1" }
        assertEquals("3,000,000", text(box, R.id.txtTotalCost))
        assertEquals("1,000,000", text(box, R.id.txtMonthyCost))
        // single() also asserts that exactly one team was created.
        val t = server.state.teams.values.single()
        assertEquals(9, t.categoryId)
        assertEquals(3000000L, t.totalAmount)
        assertEquals(3, t.totalPeriods)
        // Lender and guarantor are invited rather than made members, each with its role; associate
        // covers every invitation, so no extra one may exist.
        assertEquals(mapOf(lender.id to "loaner", guarantor.id to "guarantor"), t.invitations.associate { it.userId to it.role })
        // Not started yet, its next payment is the first date picked.
        assertEquals("تاریخ پرداخت بعدی: " + State.jalali(LocalDate.parse(t.startDate)), text(box, R.id.txtNextPeriodDate))
    }

    @Test
    fun createInstalmentBox() {
        val me = signIn("09120000001", "Sara")
        val buyer = server.state.registerUser("09120000002", "Ali")
        contactOf(me, buyer.fullname, buyer.mobile)
        val form = newHamyariForm(1)
        form.findViewById<EditText>(R.id.edtNameBox).setText("Qest1")
        form.findViewById<EditText>(R.id.edtSumAqsat).setText("10000000")
        form.findViewById<EditText>(R.id.edtInstallmentCountAqsat).setText("4")
        form.findViewById<EditText>(R.id.edtPishParakhtAqsat).setText("2000000")
        // Remaining is total minus prepayment, 10,000,000 − 2,000,000 = 8,000,000, and the monthly
        // amount is that over 4 instalments, 2,000,000.
        assertEquals("8,000,000", text(form, R.id.txtBaghimandeAqsat))
        assertEquals("2,000,000", text(form, R.id.txtMablaghMahianeAqsat))
        pick(form, R.id.txtSelectBuyerAqsat, 0)
        pickNextYear(form, R.id.txtFirstInstallmentTimeAqsat)
        val box = submit(form) as SingleBoxType2Cat10Activity
        until("instalment box") { text(box, R.id.txtBoxName) == "Qest1" }
        assertEquals("Sara", text(box, R.id.txtSeller))
        assertEquals("8,000,000", text(box, R.id.txtRemainingCost))
        assertEquals("2,000,000", text(box, R.id.txtPrePay))
        val t = server.state.teams.values.single()
        assertEquals(10, t.categoryId)
        assertEquals(10000000L, t.totalAmount)
        assertEquals(2000000L, t.prepayment)
        assertEquals(4, t.totalPeriods)
        // The creator becomes a seller member while the buyer is only a pending invitation.
        assertEquals("seller", t.member(me).role)
        assertEquals("buyer", t.pending(buyer.id).role)
        // As with the loan, a box not yet started shows its first picked date as the next payment.
        assertEquals("تاریخ پرداخت بعدی: " + State.jalali(LocalDate.parse(t.startDate)), text(box, R.id.txtNextPeriodDate))
    }

    @Test
    fun createDonationBox() {
        val me = signIn("09120000001", "Sara")
        val d1 = server.state.registerUser("09120000002", "Ali")
        val d2 = server.state.registerUser("09120000003", "Reza")
        contactOf(me, d1.fullname, d1.mobile); contactOf(me, d2.fullname, d2.mobile)
        val form = newHamyariForm(2)
        form.findViewById<EditText>(R.id.edtNameBox).setText("Vaqf1")
        form.findViewById<EditText>(R.id.edtDescription).setText("for the school")
        // Both contacts are picked in one visit, so the donor list then holds 2 rows.
        pick(form, R.id.txtSelectAeza, 0, 1)
        assertEquals(2, form.findViewById<RecyclerView>(R.id.rclKhayerin).adapter!!.itemCount)
        val box = submit(form) as SingleBoxType2Cat13Activity
        until("donation box") { text(box, R.id.txtBoxName) == "Vaqf1" }
        assertEquals("for the school", text(box, R.id.txt_description_text))
        val t = server.state.teams.values.single()
        assertEquals(13, t.categoryId)
        assertEquals("for the school", t.description)
        // Only benefactor invitations are compared, as a set, so their order does not matter.
        assertEquals(setOf(d1.id, d2.id), t.invitations.filter { it.role == "benefactor" }.map { it.userId }.toSet())
    }

    /** The shown dialog fragment of class [cls], however deeply nested. */
    private fun <T : Fragment> shown(a: Activity, cls: Class<T>): T {
        // Recurses into the child managers of added fragments only, listing each parent before its
        // children, so last{} picks the most nested match; the cast matches the isInstance check.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + if (it.isAdded) all(it.childFragmentManager) else listOf() }
        @Suppress("UNCHECKED_CAST")
        return all((a as AppCompatActivity).supportFragmentManager).last { cls.isInstance(it) && it.isAdded } as T
    }

    /**
     * The owner is the receiving member and the lender only an invited loaner; periodAmount is
     * 3,000,000 / 3, and a start 40 days ahead means no payment is due yet.
     */
    private fun loanBox(owner: Int, lender: Int) = seedTeam(9, owner, "receiver", mapOf(lender to "loaner")) {
        totalAmount = 3000000; totalPeriods = 3; periodAmount = 1000000
        // An ISO date string, which LocalDate.parse reads back.
        startDate = java.time.LocalDate.now().plusDays(40).toString()
    }

    @Test
    fun lenderAmendsLoanTermsAndOwnerAccepts() {
        val owner = server.state.registerUser("09120000001", "Sara").id
        // Signed in as the lender, the box shows in the main list as an invitation with an edit
        // button.
        val lender = signIn("09120000002", "Ali")
        val t = loanBox(owner, lender)
        val main = launch()
        val rcl = main.findViewById<RecyclerView>(R.id.rclBoxes)
        until("invitation") { (rcl.adapter?.itemCount ?: 0) > 0 }
        rcl.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txtEdit).performClick(); idle()
        val edit = shown(main, EditBoxVamDialog::class.java).requireView()
        edit.findViewById<EditText>(R.id.edtInstallmentCount).setText("4")
        // 3,000,000 / 4 = 750,000, recomputed as the count is typed.
        assertEquals("750,000", edit.findViewById<TextView>(R.id.txtMahane).text.toString())
        edit.findViewById<View>(R.id.cntSubmit).performClick()
        // The flag is written by the server while handling the request, so it is read under the
        // lock.
        until("amended") { synchronized(server.state) { t.loanUpdated } }
        assertEquals(4, t.totalPeriods)
        assertEquals(750000L, t.periodAmount)

        // Switches to the owner by saving a new token and launching again.
        val box = openFromMyBoxes(owner) as SingleBoxType2Cat9Activity
        until("amendment") { box.findViewById<View>(R.id.cntLoanNewInfo).visibility == View.VISIBLE }
        assertEquals("4", text(box, R.id.txtPreTedadQest))
        assertEquals("750,000", text(box, R.id.txtPreMonthyCost))
        // Accepting is expected to clear loanUpdated, set loanAccepted and show the new terms in
        // place.
        box.findViewById<View>(R.id.lltAcceptEslhiye).performClick()
        until("accepted") { box.findViewById<View>(R.id.cntLoanNewInfo).visibility == View.GONE }
        assertTrue(t.loanAccepted)
        assertFalse(t.loanUpdated)
        assertEquals("4", text(box, R.id.txtTotalInstalment))
        assertEquals("750,000", text(box, R.id.txtMonthyCost))
    }

    @Test
    fun ownerRejectsAmendedTermsDeletesLoanBox() {
        val me = signIn("09120000001", "Sara")
        val lender = server.state.registerUser("09120000002", "Ali").id
        val t = loanBox(me, lender)
        // Setting the flag directly makes the box look amended without the lender's step, before
        // any screen is open.
        t.loanUpdated = true
        val box = openFromMyBoxes(me)
        until("amendment") { box.findViewById<View>(R.id.cntLoanNewInfo).visibility == View.VISIBLE }
        // Denying the new terms deletes the whole team and finishes the screen.
        box.findViewById<View>(R.id.lltDeniedEslhiye).performClick()
        until("deleted") { box.isFinishing }
        assertFalse(server.state.teams.containsKey(t.id))
    }

    @Test
    fun instalmentBoxShowsBuyerSellerRemainingPrepayment() {
        val me = signIn("09120000001", "Sara")
        val buyer = server.state.registerUser("09120000002", "Ali").id
        // The buyer is seeded as a joined member, not invited, so the box can show the buyer's
        // name.
        seedTeam(10, me, "seller", mapOf(), mapOf(buyer to "buyer")) {
            totalAmount = 10000000; prepayment = 2000000; totalPeriods = 4; periodAmount = 2000000
            startDate = java.time.LocalDate.now().plusDays(40).toString()
        }
        val box = openFromMyBoxes(me) as SingleBoxType2Cat10Activity
        until("instalment box") { text(box, R.id.txtBoxName) == "Box10" }
        assertEquals("Ali", text(box, R.id.txtBuyer))
        assertEquals("Sara", text(box, R.id.txtSeller))
        // 10,000,000 − 2,000,000 prepayment = 8,000,000 still owed.
        assertEquals("8,000,000", text(box, R.id.txtRemainingCost))
        assertEquals("2,000,000", text(box, R.id.txtPrePay))
        assertEquals("10,000,000", text(box, R.id.txtTotalCost))
    }

    /**
     * The owner is seeded as admin with no invitations and a preset description.
     */
    private fun donationBox(owner: Int) = seedTeam(13, owner, "admin", mapOf()) { description = "desc" }

    private fun openDonationBox(me: Int): SingleBoxType2Cat13Activity {
        val box = openFromMyBoxes(me) as SingleBoxType2Cat13Activity
        until("donation box") { text(box, R.id.txtBoxName) == "Box13" }
        return box
    }

    @Test
    fun beneficiariesDrawAndDescription() {
        val me = signIn("09120000001", "Sara")
        val t = donationBox(me)
        val box = openDonationBox(me)
        // Opens the beneficiaries popup, found below through shown() since it may be nested.
        box.findViewById<View>(R.id.lin_draw).performClick(); idle()
        val pop = shown(box, AddingZinafListPopUp::class.java)
        for (n in listOf("B1", "B2")) {
            pop.requireView().findViewById<EditText>(R.id.edtNewZinaf).setText(n)
            pop.requireView().findViewById<View>(R.id.lltAddNewType).performClick()
            // Each add waits for the server before the next, so B1 is stored before B2.
            until("added $n") { synchronized(server.state) { t.beneficiaries.any { it.name == n } } }
        }
        val list = pop.requireView().findViewById<RecyclerView>(R.id.rclBoxTypes)
        until("listed") { (list.adapter?.itemCount ?: 0) == 2 }
        // The test expects row 0 to be B1, so removing it leaves only B2.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txtClose).performClick()
        until("deleted") { synchronized(server.state) { t.beneficiaries.map { it.name } == listOf("B2") } }
        // With one beneficiary left, the draw must pick B2 and open the winner screen.
        pop.requireView().findViewById<View>(R.id.cntQore).performClick()
        until("drawn") { app.peekNextStartedActivity() != null }
        // nextStartedActivity takes the queued start off the queue, unlike peek.
        assertEquals(CallWinnerOfMonth::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(t.beneficiaries.single().hasWon)

        // The first tap switches the description to editing; the second saves what was typed.
        box.findViewById<View>(R.id.cntDescription).performClick(); idle()
        box.findViewById<EditText>(R.id.edt_description).setText("new desc")
        box.findViewById<View>(R.id.cntDescription).performClick()
        until("description") { text(box, R.id.txt_description_text) == "new desc" }
        assertEquals("new desc", t.description)
    }

    @Test
    fun donateWithdrawAndInviteDonors() {
        val me = signIn("09120000001", "Sara")
        // The user needs wallet funds to donate; the shaba value is set before the box opens.
        server.state.users[me]!!.wallet = 500000; server.state.users[me]!!.shaba = "IR120000000000000000000001"
        val donor = server.state.registerUser("09120000002", "Ali")
        contactOf(me, donor.fullname, donor.mobile)
        val t = donationBox(me)
        val box = openDonationBox(me)
        box.findViewById<View>(R.id.lin_add_cart).performClick()
        val donate = follow()
        donate.findViewById<EditText>(R.id.edtMoney).setText("200000")
        // A second tap while the first donation is on its way sends nothing.
        repeat(2) { donate.findViewById<View>(R.id.cntCharge).performClick() }
        until("donated") { donate.isFinishing }
        close(donate)
        // 500,000 − 200,000 leaves 300,000 with the user; a second donation would have left
        // 100,000, so these asserts catch a doubled send.
        assertEquals(200000L, t.wallet)
        assertEquals(300000L, server.state.users[me]!!.wallet)
        until("box balance") { text(box, R.id.txtCost) == "200,000 تومان" }

        box.findViewById<View>(R.id.lin_getMoney).performClick()
        val take = follow()
        take.findViewById<EditText>(R.id.edtMoney).setText("50000")
        take.findViewById<EditText>(R.id.edtDescription).setText("for B1")
        // The same double tap must also withdraw only once.
        repeat(2) { take.findViewById<View>(R.id.cntGiveMoney).performClick() }
        until("withdrawn") { take.isFinishing }
        close(take)
        // 200,000 − 50,000 = 150,000 left in the box.
        assertEquals(150000L, t.wallet)
        until("box balance") { text(box, R.id.txtCost) == "150,000 تومان" }

        // pick works from the box screen too; row 0 is the only contact, the donor.
        pick(box, R.id.lin_add_friend, 0)
        until("invited") { ShadowToast.getTextOfLatestToast() == "دعوتنامه با موفقیت برای نیکوکاران ارسال شد" }
        // The donor becomes a pending benefactor, not a member.
        assertEquals("benefactor", t.pending(donor.id).role)
    }

    @Test
    fun loanFormWithoutLenderCreatesNothing() {
        signIn("09120000001", "Sara")
        val form = newHamyariForm(0)
        form.findViewById<EditText>(R.id.edtNameBox).setText("Vam1")
        form.findViewById<EditText>(R.id.edtReqDept).setText("3000000")
        form.findViewById<EditText>(R.id.edtInstallmentCount).setText("3")
        pickNextYear(form, R.id.txtFirstInstallmentTimeVam)
        // Everything but the lender is filled, so the form must refuse with a toast and stay open.
        form.findViewById<View>(R.id.cntSubmit).performClick()
        idle()
        assertEquals("ابتدا تمام اطالاعات را تکمیل کنید", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        // No screen was started and no team reached the server.
        assertNull(app.peekNextStartedActivity())
        assertTrue(server.state.teams.isEmpty())
    }

    @Test
    fun withdrawalLargerThanBoxIsRefused() {
        val me = signIn("09120000001", "Sara")
        server.state.users[me]!!.shaba = "IR120000000000000000000001"
        val t = donationBox(me)
        // The box balance is set directly, below the 150,000 asked for.
        t.wallet = 100000
        val box = openDonationBox(me)
        box.findViewById<View>(R.id.lin_getMoney).performClick()
        val take = follow()
        take.findViewById<EditText>(R.id.edtMoney).setText("150000")
        take.findViewById<EditText>(R.id.edtDescription).setText("too much")
        take.findViewById<View>(R.id.cntGiveMoney).performClick()
        // The loading indicator hiding marks the end of the refused request.
        until("refused") { take.findViewById<View>(R.id.prcLoading).visibility == View.GONE }
        assertEquals("موجودی صندوق کافی نیست", ShadowToast.getTextOfLatestToast())
        assertFalse(take.isFinishing)
        // Neither the box nor the user's wallet changes; the user's wallet stays at 0.
        assertEquals(100000L, t.wallet)
        assertEquals(0L, server.state.users[me]!!.wallet)
    }
}
