/*
 * Robolectric tests that drive the type-1 box screens end to end against a stub server whose state
 * each test seeds directly. The state is written before any screen is opened, then read back under
 * a lock on server.state to check what the app sent. The private helpers build on one another:
 * myBoxes opens the list, row finds a laid-out row by title, openBox goes from that row to
 * SingleBoxActivity, and newBoxWizard, fillInfo and pickDate walk the creation wizard. Each test
 * signs a user in first, so seeded owners, members and invitations can point at that user's id.
 */
package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.view.activity.CallWinnerOfMonth
import ir.jalveno.jalveno.view.activity.ChargeAccountActivity
import ir.jalveno.jalveno.view.activity.EditBoxActivity
import ir.jalveno.jalveno.view.activity.EditTeamJustTitle
import ir.jalveno.jalveno.view.activity.GroupMessage
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.NewBoxType1Activity
import ir.jalveno.jalveno.view.activity.SelectBoxTypeActivity
import ir.jalveno.jalveno.view.activity.SelectWinnerByAdmin
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.activity.SingleUser
import ir.jalveno.jalveno.view.activity.TopBoxesActivity
import ir.jalveno.jalveno.view.activity.VoteByMemberActivity
import ir.jalveno.jalveno.view.activity.WinnerActivity
import ir.jalveno.jalveno.view.fragment.AddMemberToBoxType1Fragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.State
import java.time.LocalDate

/** Qarz-hasane boxes (type 1) and their winners. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BoxesTest : AppRun() {
    /**
     * Typed lookup whose view type comes from the call site, so a wrong type fails only where the
     * result is used. It returns null when the id is not in the layout.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /**
     * A getter, so every access takes a fresh shadow of the application, which gives
     * started-activity intents to peekNextStartedActivity and nextStartedActivity.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** A type-1 box on the server, as teams/create and invite-reply would have left it. */
    private fun seedTeam(owner: Int, title: String, members: List<Int>, invited: List<Int> = listOf()): State.Team {
        // Ids come from the shared counter in call order: the team first, then each member, then
        // each invitation.
        val st = server.state
        val t = State.Team()
        // Category 4 and type 1 are fixed here, so every seeded box is a type-1 box in that
        // category.
        t.id = st.nextId(); t.title = title; t.categoryId = 4; t.type = 1; t.ownerId = owner
        t.periodAmount = 50000; t.idealAmount = 500000; t.totalPeriods = 10; t.createdAt = State.now()
        // An ISO date five days ahead, so a seeded box has not reached its first draw.
        t.startDate = java.time.LocalDate.now().plusDays(5).toString()
        (listOf(owner) + members).forEach { u ->
            val m = State.Member(); m.id = st.nextId(); m.teamId = t.id; m.userId = u
            // Role is chosen by comparing user ids, so only the owner's row becomes admin.
            m.role = if (u == owner) "admin" else "member"; m.createdAt = t.createdAt; t.members.add(m)
        }
        invited.forEach { u ->
            val i = State.Invitation(); i.id = st.nextId(); i.teamId = t.id; i.userId = u; i.invitorId = owner
            i.role = "member"; i.createdAt = t.createdAt; t.invitations.add(i)
        }
        // Invitations count as well. One owner plus one invitee gives 50000 × 2 = 100000; an owner
        // with two members gives 150000.
        t.totalAmount = t.periodAmount * (t.members.size + t.invitations.size)
        // Keyed by id; delete tests check this map with containsKey.
        st.teams[t.id] = t
        return t
    }

    private fun started(t: State.Team) {
        // Sets periods to the member count (three members give 3 periods, replacing the seeded
        // 10). Pending invitations are not counted.
        t.phase = "start"; t.totalPeriods = t.members.size
    }

    /** MainActivity on its boxes tab, with "my boxes" loaded. */
    private fun myBoxes(): Activity {
        // The safe call makes the wait treat a missing loader view as not loaded yet.
        val main = launch()
        until("my boxes") { main.findViewById<View>(R.id.cntLoading)?.visibility == View.GONE }
        return main
    }

    private fun row(rcl: RecyclerView, title: String): View {
        // Scans only attached children, the rows the RecyclerView has laid out, not every adapter
        // item, so a row that is not laid out is not found.
        for (i in 0 until rcl.childCount) {
            val c = rcl.getChildAt(i)
            if (c.findViewById<TextView>(R.id.txtTitle)?.text == title) return c
        }
        // Throwing AssertionError fails the test, and inside runCatching it reads as "not there
        // yet" while polling.
        throw AssertionError("no row $title")
    }

    /** Opens the box from "my boxes" as a person would. */
    private fun openBox(title: String): SingleBoxActivity {
        val main = myBoxes()
        // Needs myBoxes to have finished loading first, or the row is not attached yet.
        row(main.v(R.id.rclBoxes), title).performClick()
        // The cast throws ClassCastException if the click started any other activity.
        val single = follow() as SingleBoxActivity
        // Waits for both the visible root and the matching title, so the screen has loaded this
        // box and not just inflated.
        until("box $title") { single.v<View>(R.id.lltRoot).visibility == View.VISIBLE && single.v<TextView>(R.id.txtNameGroup).text == title }
        return single
    }

    private fun dialogIn(a: Activity): DialogFragment {
        // Depth-first, each fragment before its own children, so dialogs nested in child fragment
        // managers are found too.
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // first throws NoSuchElementException when no DialogFragment exists; tests use runCatching
        // on this to assert that no dialog was shown.
        return all((a as FragmentActivity).supportFragmentManager).first { it is DialogFragment } as DialogFragment
    }

    private fun pickDate(a: Activity) {
        // idle runs the click so the date dialog exists before it is looked up.
        a.v<TextView>(R.id.txtFirstLotteryTime).performClick(); idle()
        val ad = ShadowAlertDialog.getLatestAlertDialog()
        fun pickers(v: View, out: ArrayList<NumberPicker>) {
            // Collects pickers in view-tree order, so index 0 is the first picker in the dialog's
            // layout.
            if (v is NumberPicker) out.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) pickers(v.getChildAt(i), out)
        }
        val ps = ArrayList<NumberPicker>(); pickers(ad.window!!.decorView, ps)
        // Moves the first picker one step so the picked date differs from the dialog's initial
        // one, then confirms with the positive button.
        ps[0].value = ps[0].value + 1
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /** From "my boxes" to the type-1 wizard's first page. */
    private fun newBoxWizard(): Activity {
        val main = myBoxes()
        main.v<TextView>(R.id.txtAddNewBox).performClick()
        val sel = follow()
        // assertTrue gives a clear failure on the wrong screen before the next click relies on
        // this layout.
        assertTrue(sel is SelectBoxTypeActivity)
        sel.v<View>(R.id.txtChooseBox1).performClick()
        val nb = follow()
        assertTrue(nb is NewBoxType1Activity)
        return nb
    }

    /**
     * Must run on the wizard's info page. The category dialog opens only after the click and idle,
     * and pickDate runs last.
     */
    private fun fillInfo(nb: Activity, title: String, monthly: String, total: String) {
        nb.v<EditText>(R.id.edtNameBox).setText(title)
        nb.v<EditText>(R.id.edtMonthiyMoney).setText(monthly)
        nb.v<EditText>(R.id.edtSumMoney).setText(total)
        nb.v<View>(R.id.cntBoxFillInfo).performClick(); idle()
        // The dialog fragment must already be shown, or dialogIn finds nothing.
        val rcl = dialogIn(nb).requireView().findViewById<RecyclerView>(R.id.rclBoxTypes)
        // The dialog's list has no rows until it is measured and laid out: 600 px exactly wide, at
        // most 1000 px high, and then child 0, the first category row, exists to click.
        rcl.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        rcl.layout(0, 0, 600, 1000)
        rcl.getChildAt(0).performClick(); idle()
        pickDate(nb)
    }

    // An invitation row is accepted on the server, and the box then opens by its type.
    @Test
    fun acceptInvitationAndOpenBox() {
        // Another user owns the box; the signed-in user is only invited.
        val admin = server.state.registerUser("09120000009", "Admin Boss").id
        val me = signIn("09120000002", "Sara")
        val t = seedTeam(admin, "Family", listOf(), listOf(me))
        val main = myBoxes()
        val rcl = main.v<RecyclerView>(R.id.rclBoxes)
        val inv = row(rcl, "Family")
        assertEquals(View.VISIBLE, inv.findViewById<View>(R.id.txtAccept).visibility)
        // Read before accepting, to compare with the member row shown after acceptance.
        val date = inv.findViewById<TextView>(R.id.txtNextPeriodDate).text.toString()
        inv.findViewById<View>(R.id.txtAccept).performClick()
        // Reads under the lock on the shared state, as every server check here does.
        until("accepted") { synchronized(server.state) { t.member(me) != null } }
        assertEquals("accepted", t.invitations[0].status)
        // Moves the main looper's clock on by 1.1 s so delayed posts run before the row is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertEquals(View.GONE, row(rcl, "Family").findViewById<View>(R.id.cntRequestRoot).visibility)
        // The invitation row showed the box's own date, as the member row now does.
        assertEquals(date, row(rcl, "Family").findViewById<TextView>(R.id.txtNextPeriodDate).text.toString())
        row(rcl, "Family").performClick()
        val single = follow()
        assertTrue(single is SingleBoxActivity)
        until("box shown") { single.v<TextView>(R.id.txtNameGroup).text == "Family" }
    }

    // Declining drops the invitation and its row once, in a list opened a second time; a decline the
    // server refuses keeps its row; a long press on my own box deletes it on the server.
    @Test
    fun declineInvitationAndDeleteBox() {
        val me = signIn("09120000021", "Keyvan")
        val other = server.state.registerUser("09120000022", "Owner").id
        // Three seeded boxes: one owned, two with a pending invitation.
        val mine = seedTeam(me, "Mine to delete", listOf())
        val inv = seedTeam(other, "Invite to decline", listOf(), listOf(me))
        val withdrawn = seedTeam(other, "Invite withdrawn", listOf(), listOf(me))
        // Opens the list once and closes every screen, so the decline below happens in a second
        // opening of the list.
        myBoxes(); closeAll()
        val main = myBoxes()
        val rcl = main.v<RecyclerView>(R.id.rclBoxes)
        row(rcl, "Invite to decline").findViewById<View>(R.id.txtClose).performClick()
        until("declined") { synchronized(server.state) { inv.invitations[0].status != "pending" } }
        assertNull(inv.member(me))
        // Changing the status before the click makes the server refuse this decline, and the toast
        // waited on next shows that refusal.
        synchronized(server.state) { withdrawn.invitations[0].status = "cancelled" }
        row(rcl, "Invite withdrawn").findViewById<View>(R.id.txtClose).performClick()
        until("refused") { ShadowToast.getTextOfLatestToast() == "خطا در ارتباط با سرور" }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        // Three rows minus the declined invitation leaves 2; the refused one keeps its row.
        until("declined row gone") { rcl.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, row(rcl, "Invite withdrawn").findViewById<View>(R.id.cntRequestRoot).visibility)
        row(rcl, "Mine to delete").performLongClick(); idle()
        // The long press shows a confirm dialog; txtYes confirms the delete.
        dialogIn(main).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("deleted") { synchronized(server.state) { !server.state.teams.containsKey(mine.id) } }
        until("list emptied") { main.v<View>(R.id.cntRoot).visibility == View.VISIBLE }
    }

    // The best-boxes page and TopBoxesActivity list teams/list?the_most=1, biggest first; a row opens the box.
    @Test
    fun topBoxes() {
        val me = signIn("09120000041", "Parisa")
        val a = server.state.registerUser("09120000042", "A").id
        val b = server.state.registerUser("09120000043", "B").id
        // Small has one member (50000 total); Big has three (150000), so Big is listed first.
        seedTeam(a, "Small", listOf())
        seedTeam(b, "Big", listOf(a, me))
        val main = myBoxes()
        val best = main.v<RecyclerView>(R.id.rclTopBoxes)
        // Both seeded boxes must appear on the main page before TopBoxesActivity is opened.
        until("best boxes") { best.adapter?.itemCount == 2 }
        main.v<View>(R.id.txtAnalyse).performClick()
        val top = follow()
        assertTrue(top is TopBoxesActivity)
        val rcl = top.v<RecyclerView>(R.id.rclTopBoxes)
        // childCount is checked as well, because getChildAt below needs laid-out rows, not only
        // adapter items.
        until("top boxes") { rcl.adapter?.itemCount == 2 && rcl.childCount == 2 }
        assertTrue(dump(rcl.getChildAt(0)).contains("Big"))
        assertTrue(dump(rcl.getChildAt(1)).contains("Small"))
        rcl.getChildAt(0).performClick()
        val single = follow()
        assertTrue(single is SingleBoxActivity)
        until("big box") { single.v<TextView>(R.id.txtNameGroup).text == "Big" }
    }

    // The type-1 wizard creates the box on the server and opens it.
    @Test
    fun createType1Box() {
        val me = signIn("09120000001", "Ali")
        val sima = contactOf(me, "Sima Hosseini", "09120000007")
        val nb = newBoxWizard()
        fillInfo(nb, "Friends", "50000", "500000")
        // Keeps the last three space-separated words of the shown date: the date without its
        // label.
        val picked = nb.v<TextView>(R.id.txtFirstLotteryTime).text.split(" ").takeLast(3).joinToString(" ")   // day, month, year
        // The first submit leaves the info page for the member step; the second, below, creates
        // the box.
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        // The member step: "دعوت میکنم" on a non-member's row sends her invitation.
        val members = (nb as FragmentActivity).supportFragmentManager.fragments.single { it is AddMemberToBoxType1Fragment }
        val rcl = members.requireView().findViewById<RecyclerView>(R.id.rclNewBoxContact)
        // More than two laid-out rows ensures child 2, clicked next, exists.
        until("my contacts") { rcl.childCount > 2 }
        rcl.getChildAt(2).performClick(); idle()
        (members.childFragmentManager.findFragmentByTag("toastDialogTag") as DialogFragment).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("Sima is invited") { synchronized(server.state) { sima.invited } }
        nb.v<TextView>(R.id.txtSubmit).performClick()
        // A pending started activity shows that the create request has returned and the app moved
        // on.
        until("box created") { app.peekNextStartedActivity() != null }
        val single = follow()
        assertTrue(single is SingleBoxActivity)
        until("box shown") { single.v<TextView>(R.id.txtNameGroup).text == "Friends" }
        // single() also asserts that exactly one team was created.
        val t = synchronized(server.state) { server.state.teams.values.single() }
        assertEquals("Friends", t.title)
        assertEquals(me, t.ownerId)
        assertEquals(50000L, t.periodAmount)
        assertEquals(500000L, t.idealAmount)
        // 10 periods = 500000 total / 50000 a month.
        assertEquals(10, t.totalPeriods)
        // Not started yet, its next draw is the first date picked; back in My boxes its row shows that date.
        assertEquals("تاریخ قرعه کشی آتی: " + State.jalali(LocalDate.parse(t.startDate)), single.v<TextView>(R.id.txtNextPeriodDate).text.toString())
        single.v<View>(R.id.imgBackSingleBox).performClick()
        // The back press returns to the MainActivity still held among the launched controllers.
        val main = controllers.map { it.get() }.single { it is MainActivity }
        // runCatching turns row's AssertionError into "not yet", so the wait lasts until the row
        // is laid out.
        until("back in my boxes") { runCatching { row(main.v(R.id.rclBoxes), "Friends") }.isSuccess }
        assertEquals(picked, row(main.v(R.id.rclBoxes), "Friends").findViewById<TextView>(R.id.txtNextPeriodDate).text.toString())
    }

    // Wizard mistakes: no type, no title, a monthly sum that does not divide the total, is zero or is under 10,000, stop on the info page.
    @Test
    fun wizardRefusesBadInfo() {
        signIn("09120000051", "Bahar")
        val nb = newBoxWizard()
        val pager = nb.v<androidx.viewpager.widget.ViewPager>(R.id.vprNewBOx)
        // The page index is remembered to prove no bad input moves the pager forward.
        val infoPage = pager.currentItem
        // A submit with no category chosen sets only the type error.
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        assertTrue(nb.v<TextView>(R.id.txtTypeError).text.isNotEmpty())
        // fillInfo chooses a category, so the type error clears and only the empty title is
        // refused.
        fillInfo(nb, "", "50000", "500000")
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        assertEquals("", nb.v<TextView>(R.id.txtTypeError).text.toString())
        assertEquals("نام صندوق باید دارای حداقل دو حرف باشد", nb.v<TextInputLayout>(R.id.lltBoxName).error.toString())
        assertEquals(infoPage, pager.currentItem)
        nb.v<EditText>(R.id.edtNameBox).setText("Friends")
        // 70000 does not divide 500000 (7.14 periods), so the field check below expects an error.
        nb.v<EditText>(R.id.edtMonthiyMoney).setText("70000")
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        assertNull(nb.v<TextInputLayout>(R.id.lltBoxName).error)
        assertTrue(nb.v<TextInputLayout>(R.id.layMonthyMoney).error!!.isNotEmpty())
        // A zero monthly sum is only the monthly field's mistake, as below.
        nb.v<EditText>(R.id.edtMonthiyMoney).setText("0")
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        assertNull(nb.v<TextInputLayout>(R.id.layMonthyMoney).error)
        nb.v<EditText>(R.id.edtMonthiyMoney).setText("5000")
        nb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        // lltSumCoins holds the monthly sum, layMonthyMoney the total
        assertEquals("حداقل مبلغ ماهیانه 10،000 تومان میباشد", nb.v<TextInputLayout>(R.id.lltSumCoins).error.toString())
        assertNull(nb.v<TextInputLayout>(R.id.layMonthyMoney).error)
        assertEquals(infoPage, pager.currentItem)
        // No refused submit reaches the server.
        assertTrue(server.state.teams.isEmpty())
    }

    // The admin starts the cycle, chooses "selection" and picks the winner.
    @Test
    fun adminStartsAndPicksWinner() {
        val me = signIn("09120000003", "Reza")
        val mina = server.state.registerUser("09120000004", "Mina").id
        val omid = server.state.registerUser("09120000005", "Omid").id
        val t = seedTeam(me, "Coworkers", listOf(mina, omid))
        val single = openBox("Coworkers")
        // Three rows: the owner plus two members.
        assertEquals(3, single.v<RecyclerView>(R.id.rclRemaining).adapter!!.itemCount)
        single.v<View>(R.id.lltStart).performClick()
        until("started") { synchronized(server.state) { t.phase == "start" } }
        // Either the inline card or a dialog may offer the method choice; the branch below clicks
        // whichever appeared.
        until("method choice") { single.v<View>(R.id.cardView).visibility == View.VISIBLE || runCatching { dialogIn(single) }.isSuccess }
        val dlg = runCatching { dialogIn(single) }.getOrNull()
        if (dlg != null) dlg.requireView().findViewById<View>(R.id.cntSelectionClicker1).performClick()
        else single.v<View>(R.id.cntSelectionClicker).performClick()
        until("method chosen") { synchronized(server.state) { t.member(me).method != null } }
        // Method 1 is the value stored for the selection choice.
        assertEquals(1, t.member(me).method)
        val selectionBar = single.v<com.skydoves.progressview.ProgressView>(R.id.prcentekhab)
        // The progress label starts with the count of members who chose selection, here 1 of 3.
        until("selection count") { selectionBar.labelText.toString().startsWith("1") }
        // Every member and the team are switched to method 1 on the server; recreate reloads the
        // box so the winner-selection entry shows.
        synchronized(server.state) { t.members.forEach { it.method = 1 }; t.method = 1 }
        single.recreate(); idle()
        until("select winner entry") { single.v<View>(R.id.lltSelectWinner).visibility == View.VISIBLE }
        single.v<View>(R.id.lltSelectWinner).performClick()
        val pick = follow()
        assertTrue(pick is SelectWinnerByAdmin)
        val rcl = pick.v<RecyclerView>(R.id.rclMembers)
        // Picks by dumped row text, so row order does not matter.
        val omidRow = (0 until rcl.childCount).map { rcl.getChildAt(it) }.first { dump(it).contains("Omid") }
        omidRow.performClick(); idle()
        until("winner picked") { synchronized(server.state) { t.winners.isNotEmpty() } }
        // The winner stored is the user id of the row clicked.
        assertEquals(omid, t.winners[0].userId)
    }

    // A member of a vote box votes; pay opens ChargeAccountActivity and chat GroupMessage.
    @Test
    fun memberVotesPaysAndChats() {
        val me = signIn("09120000011", "Hadi")
        val admin = server.state.registerUser("09120000012", "Admin2").id
        val bita = server.state.registerUser("09120000013", "Bita").id
        val t = seedTeam(admin, "Vote box", listOf(me, bita))
        // A started box with method 2 for the team and every member is what brings the vote entry.
        started(t); t.method = 2; t.members.forEach { it.method = 2 }
        val single = openBox("Vote box")
        // The signed-in user is not the owner, so setting, start and invite stay hidden.
        listOf(R.id.lltSetting, R.id.lltStart, R.id.lltInvite).forEach { assertEquals(View.GONE, single.v<View>(it).visibility) }
        until("vote entry") { single.v<View>(R.id.lltVote).visibility == View.VISIBLE }
        single.v<View>(R.id.lltVote).performClick()
        val vote = follow()
        assertTrue(vote is VoteByMemberActivity)
        val rcl = vote.v<RecyclerView>(R.id.rclMembers)
        (0 until rcl.childCount).map { rcl.getChildAt(it) }.first { dump(it).contains("Bita") }.performClick(); idle()
        until("voted") { synchronized(server.state) { t.member(me).vote != null } }
        // The vote stores the chosen member's user id.
        assertEquals(bita, t.member(me).vote)
        single.v<View>(R.id.lltPay).performClick()
        // nextStartedActivity takes the intent off the shadow's queue without launching it, so the
        // next call sees the chat intent.
        val pay = app.nextStartedActivity
        assertEquals(ChargeAccountActivity::class.java.name, pay.component!!.className)
        assertEquals("Vote box", pay.getStringExtra("boxName"))
        single.v<View>(R.id.lltSendMessage).performClick()
        assertEquals(GroupMessage::class.java.name, app.nextStartedActivity.component!!.className)
    }

    // The admin removes a member of a box that has not started.
    @Test
    fun adminRemovesMember() {
        val me = signIn("09120000031", "Arash")
        val roya = server.state.registerUser("09120000032", "Roya").id
        val t = seedTeam(me, "Remove test", listOf(roya))
        val single = openBox("Remove test")
        // Rows here are matched by txtName rather than dumped text.
        val rr = single.v<RecyclerView>(R.id.rclRemaining)
        (0 until rr.childCount).map { rr.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtName).text == "Roya" }.performLongClick()
        idle()
        dialogIn(single).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("removed") { synchronized(server.state) { t.member(roya) == null } }
        // Owner plus one member is 2 rows; after the removal the reloaded list has 1.
        until("list reloaded") { rr.adapter!!.itemCount == 1 }
    }

    // Only the admin is offered a member's removal.
    @Test
    fun memberCannotRemoveMember() {
        val owner = server.state.registerUser("09120000034", "Owner").id
        val roya = server.state.registerUser("09120000035", "Roya").id
        val me = signIn("09120000036", "Nima")
        seedTeam(owner, "Not mine", listOf(me, roya))
        val single = openBox("Not mine")
        val rr = single.v<RecyclerView>(R.id.rclRemaining)
        (0 until rr.childCount).map { rr.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtName).text == "Roya" }.performLongClick()
        idle()
        // No confirm dialog opened, so dialogIn throws and runCatching fails.
        assertTrue(runCatching { dialogIn(single) }.isFailure)
    }

    // With the server out of reach, my boxes and the best boxes stop loading.
    @Test
    fun failedLoadsEndTheLoaders() {
        signIn("09120000037", "Sahar")
        // Stopped before launch, so both loads fail from the start.
        server.stop()
        val main = launch()
        until("boxes loader gone") { main.findViewById<View>(R.id.cntLoading)?.visibility == View.GONE }
        // The best-boxes loader has its own view id, cntLoadinf as named.
        until("best boxes loader gone") { main.findViewById<View>(R.id.cntLoadinf)?.visibility == View.GONE }
    }

    // The admin invites a contact, picked in SelectContactActivity, to a box that has not started.
    @Test
    fun adminInvitesContact() {
        val me = signIn("09120000101", "Donya")
        val roya = server.state.registerUser("09120000102", "Roya").id
        val t = seedTeam(me, "Invite test", listOf())
        contactOf(me, "Roya", "09120000102")
        val single = openBox("Invite test")
        single.v<View>(R.id.lltInvite).performClick()
        val pickc = follow()
        val rcl = pickc.v<RecyclerView>(R.id.rclSelectContact)
        until("contacts") { rcl.adapter != null && rcl.childCount > 0 }
        (0 until rcl.childCount).map { rcl.getChildAt(it) }.first { dump(it).contains("Roya") }.performClick(); idle()
        pickc.v<View>(R.id.txtDone).performClick()
        // The contact ends up as a pending invitation, not a member.
        until("invited") { synchronized(server.state) { t.pending(roya) != null } }
        // The picker closes itself after Done.
        assertTrue(pickc.isFinishing)
        assertNull(t.member(roya))
    }

    // The box's settings rename it on the server, then delete it.
    @Test
    fun renameAndDeleteBox() {
        val me = signIn("09120000006", "Nima")
        val t = seedTeam(me, "Neighbours", listOf())
        val single = openBox("Neighbours")
        single.v<View>(R.id.lltSetting).performClick()
        val set = follow()
        assertTrue(set is EditTeamJustTitle)
        until("settings") { set.v<View>(R.id.lltRoot).visibility == View.VISIBLE }
        set.v<EditText>(R.id.edtBoxName).setText("Neighbours 2")
        set.v<View>(R.id.lltEdit).performClick()
        until("renamed") { synchronized(server.state) { t.title == "Neighbours 2" } }
        // Renamed, the settings close; opened again, they delete the box.
        until("back on the box") { set.isDestroyed }
        single.v<View>(R.id.lltSetting).performClick()
        val again = follow()
        until("settings") { again.v<View>(R.id.lltRoot).visibility == View.VISIBLE }
        again.v<View>(R.id.lltDelete).performClick(); idle()
        dialogIn(again).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("deleted") { synchronized(server.state) { !server.state.teams.containsKey(t.id) } }
    }

    // Once started, a box offers no invite and no removal, and is not deleted; the screen says why.
    @Test
    fun startedBoxRefusesRemoveInviteAndDelete() {
        val me = signIn("09120000061", "Sina")
        val other = server.state.registerUser("09120000062", "Tara").id
        val t = seedTeam(me, "Running", listOf(other))
        // Method 3 for the team and all members, on a started box.
        started(t); t.method = 3; t.members.forEach { it.method = 3 }
        val single = openBox("Running")
        assertEquals(View.GONE, single.v<View>(R.id.lltInvite).visibility)
        val rr = single.v<RecyclerView>(R.id.rclRemaining)
        (0 until rr.childCount).map { rr.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtName).text == "Tara" }.performLongClick()
        idle()
        assertTrue(runCatching { dialogIn(single) }.isFailure)
        single.v<View>(R.id.lltSetting).performClick()
        val set = follow()
        until("settings") { set.v<View>(R.id.lltRoot).visibility == View.VISIBLE }
        set.v<View>(R.id.lltDelete).performClick(); idle()
        // runCatching because the refusal may come before any confirm dialog; the click happens
        // only if one is shown.
        runCatching { dialogIn(set).requireView().findViewById<View>(R.id.txtYes).performClick() }
        until("refusal shown") { ShadowToast.getTextOfLatestToast()?.contains("شروع شده") == true }
        // Checked after the refusal: the box and its member are both kept.
        assertTrue(server.state.teams.containsKey(t.id))
        assertNotNull(t.member(other))
    }

    // Nothing starts EditBoxActivity (README); started with the box as the code expects, it renames it on the server.
    @Test
    fun editBox() {
        val me = signIn("09120000071", "Hadi")
        val t = seedTeam(me, "Old name", listOf())
        val single = openBox("Old name")
        // Sticky, so EditBoxActivity can read the box data after it is created, even though the
        // post comes first.
        EventBus.getDefault().postSticky(SingleBoxActivity.BoxDataForEdit(single.currentSingleBoxData))
        single.startActivity(Intent(single, EditBoxActivity::class.java))
        val eb = follow()
        assertEquals("Old name", eb.v<EditText>(R.id.edtNameBox).text.toString())
        eb.v<EditText>(R.id.edtNameBox).setText("New name")
        // Total 500000, as seedTeam's idealAmount.
        eb.v<EditText>(R.id.edtSumMoney).setText("500000")
        pickDate(eb)
        eb.v<TextView>(R.id.txtSubmit).performClick(); idle()
        // The second submit is the one whose rename is waited on below.
        eb.v<TextView>(R.id.txtSubmit).performClick()
        until("edited") { synchronized(server.state) { t.title == "New name" } }
        until("closed") { eb.isFinishing }
        assertEquals("صندوق با موفقیت ویرایش شد", ShadowToast.getTextOfLatestToast())
    }

    // The box's winners open WinnerActivity; search filters it; a row opens SingleUser.
    @Test
    fun winnersSearchAndOpen() {
        val me = signIn("09120000081", "Mahsa")
        val lale = server.state.registerUser("09120000082", "Lale").id
        val kian = server.state.registerUser("09120000083", "Kian").id
        val t = seedTeam(me, "Winners box", listOf(lale, kian))
        started(t)
        // Each winner is put at index 0, so the last added comes first: the list ends with the
        // second-added member before the first, and donePeriods is 2.
        listOf(kian, lale).forEach { t.member(it).hasWon = true; t.winners.add(0, t.member(it)); t.donePeriods++ }
        val single = openBox("Winners box")
        // The winner shown is the first of that list.
        assertEquals("Lale", single.v<TextView>(R.id.txtNameWinner).text.toString())
        single.v<View>(R.id.txtNameWinner).performClick()
        val wa = follow()
        assertTrue(wa is WinnerActivity)
        val rcl = wa.v<RecyclerView>(R.id.rclWinners)
        assertEquals(2, rcl.adapter!!.itemCount)
        wa.v<View>(R.id.txtSearch).performClick()
        // The search button comes first; typing then filters the two winners down to 1.
        wa.v<EditText>(R.id.edtSearch).setText("Kian"); idle()
        assertEquals(1, rcl.adapter!!.itemCount)
        rcl.getChildAt(0).performClick()
        val su = follow()
        assertTrue(su is SingleUser)
        // The user id goes as a string extra.
        assertEquals(kian.toString(), su.intent.getStringExtra("keyId"))
    }

    // A winner notification opens the reveal; it stops on the winner, then opens the box.
    @Test
    fun winnerReveal() {
        val me = signIn("09120000091", "Shiva")
        val t = seedTeam(me, "Reveal box", listOf())
        // Every extra is a string, team id included, as the notification entry reads them.
        val push = Intent(RuntimeEnvironment.getApplication(), ir.jalveno.jalveno.view.activity.Determiner::class.java)
            .putExtra("notification_type", "winner_notification").putExtra("team_id", t.id.toString())
            .putExtra("team_title", "Reveal box").putExtra("team_category_id", "4,1,category=قرض الحسنه")
            .putExtra("team_category_title", "قرض الحسنه").putExtra("notification_time", "now")
            .putExtra("winner_id", me.toString()).putExtra("winner_fullname", "Shiva")
            .putExtra("winner_avatar", "").putExtra("winner_mobile", "09120000091")
        // launch with the intent, then follow to the screen the entry starts.
        launch(push)
        val cw = follow()
        assertTrue(cw is CallWinnerOfMonth)
        assertTrue(cw.v<TextView>(R.id.txtTeamName).text.contains("Reveal box"))
        // A 30000 timeout, longer than usual, since the reveal runs until it stops on the winner.
        until("reveal", 30000) { cw.v<TextView>(R.id.tetUserName).text == "Shiva" }
        // Once stopped, the spinning list is hidden and the winner's name is shown instead.
        assertEquals(View.INVISIBLE, cw.v<View>(R.id.rclWinner).visibility)
        cw.v<View>(R.id.imgUserProfile).performClick()
        val sb = follow()
        assertTrue(sb is SingleBoxActivity)
        // The box is opened by its id as a string extra.
        assertEquals(t.id.toString(), sb.intent.getStringExtra("keyBoxId"))
    }
}
