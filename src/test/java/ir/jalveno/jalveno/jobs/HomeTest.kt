/*
 * Exercises the main screen under Robolectric against the stub server's State: each test seeds
 * users, teams or score requests in server.state, launches the app, clicks views and then checks
 * both what is shown and what the server recorded. The helpers read the app from outside. started
 * takes the class of the next activity the shadow application recorded, dialogs and dialog find
 * open dialog fragments anywhere in the fragment tree, and tab reads the fragment currently in the
 * root frame. The score flows all end the same way: a confirm dialog, then a verify dialog whose
 * code the test reads back from server.state.scoreVerifications. Reads of server state that the
 * server may be writing at the same moment are wrapped in synchronized(server.state).
 */
package ir.jalveno.jalveno.jobs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.robolectric.shadows.ShadowToast
import stubs.server.State
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.view.activity.*
import ir.jalveno.jalveno.view.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.net.Uri
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home shell, its drawer, the profile and wallet tabs. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppRun() {
    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls see consecutive
     * starts. The result is null when nothing was started.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    /**
     * Walks depth-first through every fragment manager, so a dialog opened by a tab fragment
     * through its childFragmentManager is found as well as one shown by the activity itself.
     */
    private fun dialogs(a: AppCompatActivity): List<DialogFragment> {
        val l = ArrayList<DialogFragment>()
        // A parent is added to the list before its children, and only fragments still added count,
        // so a dismissed dialog drops out of the result.
        fun walk(fm: FragmentManager) { for (f in fm.fragments) { if (f is DialogFragment && f.isAdded) l += f; walk(f.childFragmentManager) } }
        walk(a.supportFragmentManager); return l
    }

    /**
     * Matches on the simple class name string and returns the last match, or null; the tests use
     * that null with assertNull to show that a dialog never opened.
     */
    private fun dialog(a: AppCompatActivity, name: String) = dialogs(a).lastOrNull { it.javaClass.simpleName == name }

    /**
     * After a tab click the replacement only shows here once the fragment transaction has run,
     * which is why the tab clicks are followed by idle().
     */
    private fun tab(main: AppCompatActivity) = main.supportFragmentManager.findFragmentById(R.id.root_frame_layout)

    @Test
    fun tabsAndDrawer() {
        // The wallet is set on the server before launch, so the drawer's first load already
        // carries 1500000. It is shown grouped as "1,500,000", and the spelled-out text must
        // contain both its word groups.
        val id = signIn("09120000001", "Sara Home")
        server.state.users[id]!!.wallet = 1500000
        val main = launch() as AppCompatActivity
        val drawer = main.findViewById<View>(R.id.drawerList)
        val cash = drawer.findViewById<TextView>(R.id.txtCashNav)
        until("details in the drawer") { cash.text.toString() == "1,500,000" }
        assertEquals(1500000L, server.state.users[id]!!.wallet)
        assertTrue(drawer.findViewById<TextView>(R.id.txtCostLetter).text.toString().let { it.contains("میلیون") && it.contains("پانصد هزار") })
        assertNotNull(main.findViewById<ImageView>(R.id.imgThumbProfile).drawable)
        // The Box tab is the one shown at start.
        assertTrue(tab(main) is BoxFragment)
        // The list ends with lltBox, so the shell is back on its first tab when the loop is done.
        for ((button, cls) in listOf(R.id.lltMessages to MessageFragment::class.java, R.id.lltWallets to WalletFragment::class.java,
                R.id.lltProfile to ProfileFeagment::class.java, R.id.lltBox to BoxFragment::class.java)) {
            // idle() lets the fragment replacement commit before tab(main) is checked.
            main.findViewById<View>(button).performClick(); idle()
            assertTrue(cls.simpleName, cls.isInstance(tab(main)))
        }
        // Clears any starts queued during launch, so started() in the loop below sees only the
        // activity that its own click opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        for ((link, cls) in listOf(R.id.lltFundTransfers to TransferMoneyActivity::class.java, R.id.lltNotifications to NotificationActivity::class.java,
                R.id.lltReCharge to ChargeAccountActivity::class.java, R.id.lltDecharge to GiveMyMoneyActivity::class.java, R.id.lltInfo to ContactUs::class.java)) {
            drawer.findViewById<View>(link).performClick()
            // Each click must start exactly its activity; started() consumes the intent, so the
            // next iteration cannot see it again.
            assertEquals(cls.name, started())
        }
    }

    @Test
    fun profileTab() {
        val id = signIn("09120000002", "Reza Profile")
        // A score of 600 with scoreRetrieved set is what the profile turns into four visible stars
        // out of five, as the star check below expects.
        server.state.users[id]!!.apply { shaba = "ir120000000000000000000001"; score = 600; scoreRetrieved = true; scoreDescriptionFa = "ریسک پایین" }
        val main = launch()
        main.findViewById<View>(R.id.lltProfile).performClick()
        // The safe calls are there because txtName only exists once the profile fragment has been
        // inflated.
        until("profile details") { main.findViewById<TextView>(R.id.txtName)?.text?.toString() == "Reza Profile" }
        assertEquals("09120000002", main.findViewById<TextView>(R.id.txtPhone).text.toString())
        assertEquals("ir120000000000000000000001", main.findViewById<TextView>(R.id.txtShaba).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.lltScoreViewPro).visibility)
        assertEquals("ریسک پایین", main.findViewById<TextView>(R.id.txtRiskDesc).text.toString())
        val stars = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).map { main.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, true, true, true, false), stars)
        assertTrue(main.findViewById<View>(R.id.lltEditInfo).isEnabled)
    }

    @Test
    fun walletTab() {
        val id = signIn("09120000003", "Wallet Owner")
        server.state.users[id]!!.wallet = 250000
        val main = launch() as AppCompatActivity
        main.findViewById<View>(R.id.lltWallets).performClick()
        idle()
        // requireView throws when the fragment has no view yet, so the tab switch must have been
        // idled first.
        val wallet = tab(main)!!.requireView()
        until("wallet balance") { wallet.findViewById<TextView>(R.id.txtCashNav).text.toString() == "250,000" }
        // 250000 is spelled out with a trailing space, and the comparison is exact.
        assertEquals("دویست و پنجاه هزار تومان ", wallet.findViewById<TextView>(R.id.txtCostLetter).text.toString())
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.txtRefresh2).visibility)
    }

    @Test
    fun creditCheckFromProfile() {
        val id = signIn("09120000004", "Mina Credit")
        // A national code on the server is the precondition for the credit dialog;
        // creditCheckNeedsNationalCodeAndScoreViewHiddenWithoutScore shows the case without one.
        server.state.users[id]!!.nationalCode = "0012345679"
        val main = launch() as AppCompatActivity
        main.findViewById<View>(R.id.lltProfile).performClick()
        until("profile") { main.findViewById<TextView>(R.id.txtName)?.text?.toString() == "Mina Credit" }
        main.findViewById<View>(R.id.lltEtebarViewRequest).performClick(); idle()
        val ask = dialog(main, "EtebarSanjiDialog")!!.requireView()
        // The confirm dialog repeats the national code it will send.
        assertTrue(ask.findViewById<TextView>(R.id.txtNationalCode).text.contains("0012345679"))
        ask.findViewById<View>(R.id.txtYes).performClick()
        until("verify dialog") { dialog(main, "VerifyEtebarSanjiDialog") != null }
        // single() also asserts that the yes click created exactly one verification. The lock
        // keeps the read from overlapping the server's write.
        val v = synchronized(server.state) { server.state.scoreVerifications.values.single() }
        assertEquals(id, v.userId)
        val verify = dialog(main, "VerifyEtebarSanjiDialog")!!.requireView()
        // Types the code the server itself generated, so this run takes the success path.
        verify.findViewById<EditText>(R.id.edtCode).setText(v.code)
        verify.findViewById<View>(R.id.txtYes).performClick()
        // Both the stored score and the used flag must be set before the test goes on.
        until("score stored") { synchronized(server.state) { server.state.users[id]!!.score != null } && v.used }
        assertTrue(server.state.users[id]!!.scoreRetrieved)
        until("verify answer") { ShadowToast.getTextOfLatestToast() == "درخواست شما ثبت شد و به محض دریافت پاسخ،اعلام خواهد شد" }
        // Switching to Box and back builds the profile tab anew, so it reloads from the server and
        // now shows the stars.
        main.findViewById<View>(R.id.lltBox).performClick(); idle()
        main.findViewById<View>(R.id.lltProfile).performClick()
        until("stars") { main.findViewById<View>(R.id.lltScoreViewPro)?.visibility == View.VISIBLE }
        assertEquals(server.state.users[id]!!.scoreDescriptionFa, main.findViewById<TextView>(R.id.txtRiskDesc).text.toString())
    }

    /**
     * Builds the Determiner intent a score-request push would carry. requested_user holds a JSON
     * object with the asker's id, fullname and a null avatar.
     */
    private fun scoreRequestPush(asker: State.User) = Intent(RuntimeEnvironment.getApplication(), Determiner::class.java)
        .putExtra("notification_type", "score-request")
        .putExtra("requested_user", "{\"id\":${asker.id},\"fullname\":\"${asker.fullname}\",\"avatar\":null}")

    @Test
    fun approveScoreRequestFromPush() {
        val me = signIn("09120000005", "Target User")
        // The target has a national code, so after approving, the app can go straight on to the
        // target's own credit check.
        server.state.users[me]!!.nationalCode = "0012345679"
        val asker = server.state.registerUser("09120000006", "Asker One")
        // The request goes from asker to me. Its status is what the yes and no buttons change.
        val sr = seedScoreRequest(asker.id, me)
        val main = launch(scoreRequestPush(asker)) as AppCompatActivity
        // Launching with the push intent opens PublicDialog directly, naming the asker.
        val ask = dialog(main, "PublicDialog")!!.requireView()
        assertTrue(ask.findViewById<TextView>(R.id.txtRules).text.contains("Asker One"))
        ask.findViewById<View>(R.id.txtYes).performClick()
        // The approval must reach the server and open the credit dialog before the test continues.
        // The next line checks that the asker was notified.
        until("approved") { synchronized(server.state) { sr.status } == "approved" && dialog(main, "EtebarSanjiDialog") != null }
        assertTrue(server.state.notificationsOf(asker.id).isNotEmpty())
        val confirm = dialog(main, "EtebarSanjiDialog")!!.requireView()
        assertTrue(confirm.findViewById<TextView>(R.id.txtNationalCode).text.contains("0012345679"))
        confirm.findViewById<View>(R.id.txtYes).performClick()
        until("verify dialog") { dialog(main, "VerifyEtebarSanjiDialog") != null }
        // The verification that follows is the same one the profile flow creates.
        val v = synchronized(server.state) { server.state.scoreVerifications.values.single() }
        val verify = dialog(main, "VerifyEtebarSanjiDialog")!!.requireView()
        verify.findViewById<EditText>(R.id.edtCode).setText(v.code)
        verify.findViewById<View>(R.id.txtYes).performClick()
        until("score stored") { synchronized(server.state) { v.used && server.state.users[me]!!.scoreRetrieved } }
        // the answer deleted no box: My boxes got no id to delete
        assertFalse(ShadowToast.showedToast("مقدار id نامعتبر است"))
    }

    @Test
    fun contactUsLinks() {
        // Every link on the contact screen must start the exact intent it is meant to.
        signIn("09120000009", "Contact Seeker")
        val main = launch()
        main.findViewById<View>(R.id.drawerList).findViewById<View>(R.id.lltInfo).performClick()
        val contact = follow()
        assertTrue(contact is ContactUs)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each triple is the view, the exact URI and the package the intent is pinned to. A null
        // package means the intent is not pinned to any app.
        for ((link, data, pkg) in listOf(
                Triple(R.id.layTelegram, "https://t.me/example_channel", "org.telegram.messenger"),
                Triple(R.id.layWhatsapp, "https://api.whatsapp.com/send?phone=+10000000000", "com.whatsapp"),
                Triple(R.id.layInstagram, "https://www.instagram.com/example_account", "com.instagram.android"),
                Triple(R.id.layLinkedin, "https://www.linkedin.com/company/example-company", null),
                Triple(R.id.layWeb, "http://www.contact.example", null),
                Triple(R.id.layGmail, "mailto:info@contact.example", "com.google.android.gm"))) {
            contact.findViewById<View>(link).performClick()
            // nextStartedActivity consumes each intent, so every click is checked only against its
            // own start.
            val i = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, i.action)
            assertEquals(Uri.parse(data), i.data)
            assertEquals(pkg, i.`package`)
        }
        contact.findViewById<View>(R.id.layPhone).performClick()
        // The phone entry dials rather than views.
        app.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:00000000000", it.dataString) }
        contact.findViewById<View>(R.id.layJalveno).performClick()
        // This entry's data string is only the app's own package name.
        assertEquals("ir.jalveno.jalveno", app.nextStartedActivity.dataString)
    }

    @Test
    fun rulesShowTheTermsPage() {
        // nothing in the app starts RulesActivity
        val rules = Robolectric.buildActivity(RulesActivity::class.java).setup().get()
        val web = rules.findViewById<WebView>(R.id.webRules)
        // shadowOf(web) records the URL the activity loaded into the WebView.
        assertEquals("https://www.app-vendor.example/about/terms-and-conditions/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // The back text finishes the activity.
        rules.findViewById<View>(R.id.txtbackRules).performClick()
        assertTrue(rules.isFinishing)
    }

    @Test
    fun memberCreditFromSingleUser() {
        // The admin views another member's credit, first without any link to them and then as
        // their approved contact.
        val me = signIn("09120000010", "Box Admin")
        val other = server.state.registerUser("09120000011", "Lale Member")
        // Lale has a score of 700, but that alone must not make it visible to others.
        other.score = 700; other.scoreRetrieved = true
        val t = State.Team()
        // The team is built straight into server state: a start date five days away and two
        // members, me as admin and the other as member.
        t.id = server.state.nextId(); t.title = "Neighbours"; t.categoryId = 4; t.type = 1; t.ownerId = me
        t.periodAmount = 50000; t.idealAmount = 500000; t.totalPeriods = 10; t.createdAt = State.now()
        t.startDate = java.time.LocalDate.now().plusDays(5).toString()
        listOf(me, other.id).forEach { u -> t.members.add(State.Member().also { m -> m.id = server.state.nextId(); m.teamId = t.id; m.userId = u
            m.role = if (u == me) "admin" else "member"; m.createdAt = t.createdAt }) }
        // Two members at 50000 each make a total of 100000.
        t.totalAmount = t.periodAmount * 2
        server.state.teams[t.id] = t
        val main = launch()
        // Parsed as (childCount ?: 0) > 0 because Elvis binds tighter than >, so a missing list
        // counts as empty.
        until("my boxes") { main.findViewById<RecyclerView>(R.id.rclBoxes)?.childCount ?: 0 > 0 }
        main.findViewById<RecyclerView>(R.id.rclBoxes).getChildAt(0).performClick()
        val box = follow()
        until("box members") { box.findViewById<RecyclerView>(R.id.rclRemaining)?.childCount == 2 }
        val rcl = box.findViewById<RecyclerView>(R.id.rclRemaining)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clicks member rows in turn and stops at the first one that queues a start.
        // peekNextStartedActivity does not consume the intent, so follow() can still take it.
        for (i in 0 until rcl.childCount) { rcl.getChildAt(i).performClick(); if (app.peekNextStartedActivity() != null) break }
        val user = follow()
        // The user screen receives the member's id as a string extra named keyId.
        assertEquals(other.id.toString(), user.intent.getStringExtra("keyId"))
        user.findViewById<View>(R.id.lltEtebarViewRequest).performClick()
        val credit = follow()
        assertTrue(credit is MyEtebar)
        until("credit") { credit.findViewById<TextView>(R.id.txtName).text.toString() == "Lale Member" }
        // Once loading is gone, the stars stay hidden and the unavailable text shows, even though
        // a score exists.
        until("score line") { credit.findViewById<View>(R.id.prcLoading).visibility == View.GONE }
        assertEquals(View.GONE, credit.findViewById<View>(R.id.lltScoreViewPro).visibility)
        assertEquals("اعتبار این کاربر در دسترس نیست", credit.findViewById<TextView>(R.id.txtRiskDesc).text.toString())
        // Once Lale is my contact who approved my score request, her credit shows her stars.
        contactOf(me, "Lale", "09120000011")
        synchronized(server.state) { seedScoreRequest(me, other.id).status = "approved" }
        // Going back and reopening creates a fresh credit screen that asks the server again.
        credit.findViewById<View>(R.id.imgBack).performClick(); idle()
        user.findViewById<View>(R.id.lltEtebarViewRequest).performClick()
        val known = follow()
        until("stars") { known.findViewById<View>(R.id.lltScoreViewPro).visibility == View.VISIBLE }
        // 700 lights the fifth star, which 600 did not in profileTab.
        assertEquals(View.VISIBLE, known.findViewById<View>(R.id.star5).visibility)
        assertEquals("ریسک خیلی پایین", known.findViewById<TextView>(R.id.scoreValue).text.toString())
    }

    @Test
    fun layoutOnlyScreensOpen() {
        // These activities are only checked for opening with their title somewhere in the view
        // tree.
        for ((cls, title) in listOf(BuyActivity::class.java to "کالای جدید برای خرید گروهی (مادرخرج)",
                ChooseSelectionMode::class.java to "انتخاب روش انتخاب برنده", NewBoxType3Activity::class.java to "ساخت صندوق مادر خرج",
                ShopeSingleActivity::class.java to "جزئیات کالا", ShoppingListMemberActivity::class.java to "لیست خرید اعضا",
                SingleBoxMadarkharjAdmin::class.java to "مدیریت صندوق مادر خرج")) {
            val a = Robolectric.buildActivity(cls).setup().get()
            // Looks for the title wrapped in double quotes within dump's text of the content view.
            assertTrue(cls.simpleName, dump(a.findViewById(android.R.id.content)).contains("\"$title\""))
        }
    }

    @Test
    fun creditCheckNeedsNationalCodeAndScoreViewHiddenWithoutScore() {
        signIn("09120000012", "No Code Yet")
        val main = launch() as AppCompatActivity
        main.findViewById<View>(R.id.lltProfile).performClick()
        until("profile") { main.findViewById<TextView>(R.id.txtName)?.text?.toString() == "No Code Yet" }
        // With no score, the score block is gone and the shaba line shows its prompt text.
        assertEquals(View.GONE, main.findViewById<View>(R.id.lltScoreViewPro).visibility)
        assertEquals("ثبت شبا در ویرایش اطلاعات", main.findViewById<TextView>(R.id.txtShaba).text.toString())
        // Without a national code the click shows a message in the window instead of the confirm
        // dialog, and nothing is requested from the server.
        main.findViewById<View>(R.id.lltEtebarViewRequest).performClick(); idle()
        assertNull(dialog(main, "EtebarSanjiDialog"))
        assertTrue(dump(main.window.decorView).contains("ابتدا کد ملی را در بخش حساب کاربری> ویرایش اطلاعات ،تکمیل کنید"))
        assertTrue(server.state.scoreVerifications.isEmpty())
    }

    @Test
    fun wrongVerifyCodeLeavesNoScore() {
        val id = signIn("09120000013", "Wrong Code")
        server.state.users[id]!!.nationalCode = "0012345679"
        val main = launch() as AppCompatActivity
        main.findViewById<View>(R.id.lltProfile).performClick()
        until("profile") { main.findViewById<View>(R.id.lltEtebarViewRequest)?.isEnabled == true }
        main.findViewById<View>(R.id.lltEtebarViewRequest).performClick(); idle()
        dialog(main, "EtebarSanjiDialog")!!.requireView().findViewById<View>(R.id.txtYes).performClick()
        until("verify dialog") { dialog(main, "VerifyEtebarSanjiDialog") != null }
        val v = synchronized(server.state) { server.state.scoreVerifications.values.single() }
        val verify = dialog(main, "VerifyEtebarSanjiDialog")!!.requireView()
        // Picks a code that cannot be the server's: 2222 when the real code is 1111, otherwise
        // 1111.
        verify.findViewById<EditText>(R.id.edtCode).setText(if (v.code == "1111") "2222" else "1111")
        verify.findViewById<View>(R.id.txtYes).performClick()
        // The refusal comes from the server and is shown as a toast; the verification stays unused
        // and no score is stored.
        until("server refusal shown") { ShadowToast.getTextOfLatestToast() == "کد تایید اشتباه است" }
        assertFalse(v.used)
        assertNull(server.state.users[id]!!.score)
    }

    @Test
    fun rejectingAPushedScoreRequest() {
        val me = signIn("09120000014", "Private User")
        val asker = server.state.registerUser("09120000015", "Curious Asker")
        val sr = seedScoreRequest(asker.id, me)
        val main = launch(scoreRequestPush(asker)) as AppCompatActivity
        // txtNo rejects the request: the status becomes rejected, a toast confirms it, and no
        // credit dialog or verification follows.
        dialog(main, "PublicDialog")!!.requireView().findViewById<View>(R.id.txtNo).performClick()
        until("rejected") { synchronized(server.state) { sr.status } == "rejected" && ShadowToast.getTextOfLatestToast() == "درخواست رد شد" }
        assertNull(dialog(main, "EtebarSanjiDialog"))
        assertTrue(server.state.scoreVerifications.isEmpty())
    }

    @Test
    fun walletRefreshShowsTheNewBalance() {
        val id = signIn("09120000016", "Refresh Owner")
        // 1000 shows as "1,000" and 2000000 as "2,000,000", with the spelled-out text updated as
        // well.
        server.state.users[id]!!.wallet = 1000
        val main = launch() as AppCompatActivity
        main.findViewById<View>(R.id.lltWallets).performClick(); idle()
        val wallet = tab(main)!!.requireView()
        until("wallet balance") { wallet.findViewById<TextView>(R.id.txtCashNav).text.toString() == "1,000" }
        // Changed under the lock while the tab still shows the old value, so only the refresh can
        // bring the new one.
        synchronized(server.state) { server.state.users[id]!!.wallet = 2000000 }
        wallet.findViewById<View>(R.id.txtRefresh2).performClick()
        // The loading indicator shows straight after the click and is hidden again once the answer
        // arrives.
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.prcLoading).visibility)
        until("refreshed") { wallet.findViewById<TextView>(R.id.txtCashNav).text.toString() == "2,000,000" }
        assertEquals("دو میلیون تومان ", wallet.findViewById<TextView>(R.id.txtCostLetter).text.toString())
        assertEquals(View.GONE, wallet.findViewById<View>(R.id.prcLoading).visibility)
    }

    @Test
    fun approvingWithoutNationalCodeAsksForIt() {
        // The target has no national code.
        val me = signIn("09120000017", "Codeless Target")
        val asker = server.state.registerUser("09120000018", "Patient Asker")
        val sr = seedScoreRequest(asker.id, me)
        val main = launch(scoreRequestPush(asker)) as AppCompatActivity
        dialog(main, "PublicDialog")!!.requireView().findViewById<View>(R.id.txtYes).performClick()
        // The approval still reaches the server, but the app then asks for the code instead of
        // opening the credit dialog, so no verification is created.
        until("approved and asked for the code") { synchronized(server.state) { sr.status } == "approved" &&
            dump(main.window.decorView).contains("ابتدا کد ملی را از قسمت ویرایش اطلاعات در حسابتان وارد کنید (کلیک کنید)") }
        assertNull(dialog(main, "EtebarSanjiDialog"))
        assertTrue(server.state.scoreVerifications.isEmpty())
    }
}
