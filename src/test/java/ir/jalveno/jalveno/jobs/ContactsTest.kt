/*
 * Tests the contacts screens end to end against the stub server and a fake phone address book.
 * `PhoneBook` answers the app's ContactsContract queries from a static list that `freshDevice`
 * resets before every test, together with the app's static flags. Each test seeds users and
 * contacts into `server.state`, opens the contacts fragment, a box or a contact's screen, and
 * drives it through the helpers. It then checks both the rows shown, read from the laid-out
 * RecyclerView children, and the server state, read under its lock. Several flows follow the
 * started activity with `follow` and confirm dialogs found by tag.
 */
package ir.jalveno.jalveno.jobs

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.fragment.ContactFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.State

/** Contacts: the list, adding, editing and deleting, a contact's screen and picking people. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest : AppRun() {

    /** The phone's address book, as ContactsContract serves it. */
    class PhoneBook : ContentProvider() {
        /**
         * Held in the companion, so every provider instance Robolectric creates serves the same
         * list.
         */
        companion object { var people: List<Pair<String, String>> = emptyList() }
        override fun onCreate() = true
        /**
         * Selection, arguments and sort order are ignored; every query returns all people in list
         * order.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            // Phone URIs, including those with extra path segments, get numbers; any other URI
            // gets names.
            val phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())
            // Falls back to two columns when no projection is given. Each row holds two values, so
            // a projection of another width makes `addRow` throw.
            val c = MatrixCursor(p ?: arrayOf("_id", "x"))
            // Ids are 1-based: the first person gets id 1 and the nineteenth gets 19.
            people.forEachIndexed { i, (name, number) -> c.addRow(arrayOf<Any>(i + 1L, if (phones) number else name)) }
            return c
        }
        /**
         * The provider is read-only: inserts return null, and deletes and updates change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun freshDevice() {
        // The app keeps these in statics; a new install starts with them so.
        MyApplication.mustShowContact = true
        MyApplication.mustShowData = false
        PhoneBook.people = emptyList()
        // Registers the fake under ContactsContract's authority, so the app's contact queries
        // reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
    }

    /**
     * Reads under the state's lock and returns the names in the map's iteration order.
     */
    private fun contactsOf(ownerId: Int) = synchronized(server.state) { server.state.contacts.values.filter { it.ownerId == ownerId }.map { it.fullname } }

    /** Home → Messages tab → contacts button; grants READ_CONTACTS when the fragment asks. */
    private fun openContacts(): Pair<Activity, ContactFragment> {
        val main = launch() as FragmentActivity
        main.findViewById<View>(R.id.lltMessages).performClick(); idle()
        main.findViewById<View>(R.id.fabContact).performClick(); idle()
        // The fragment must have requested READ_CONTACTS before the grant is answered.
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))
        answerPermission(main, true)
        return main to findContactFragment(main)
    }

    /**
     * Searches depth-first through every fragment and its child fragments; `!!` fails the test
     * when none is found.
     */
    private fun findContactFragment(a: FragmentActivity): ContactFragment {
        fun walk(fs: List<Fragment>): ContactFragment? {
            for (f in fs) { if (f is ContactFragment) return f; walk(f.childFragmentManager.fragments)?.let { return it } }
            return null
        }
        return walk(a.supportFragmentManager.fragments)!!
    }

    /**
     * Only laid-out rows count; rows without a contact name view are skipped through the nullable
     * lookup.
     */
    private fun names(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<TextView?>(R.id.txtContactName)?.let { out += it.text.toString() }
        return out
    }

    private fun rows(f: ContactFragment) = f.requireView().findViewById<RecyclerView>(R.id.rclContact)

    /**
     * Text of the latest toast, or null if none was shown.
     */
    private fun toast() = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    /** Scrolls the list to its end until it shows [n] contacts and asks for no further page. */
    private fun scrollUntil(f: ContactFragment, n: Int) = until("$n contacts listed") {
        rows(f).scrollBy(0, 5000)
        (rows(f).adapter?.itemCount ?: 0) - 2 == n && f.requireView().findViewById<View>(R.id.prcLazyLoading).visibility == View.GONE
    }

    @Test
    fun phoneContactsUploadedThenPagedAndSearched() {
        val me = signIn("09120000001", "Sara")
        // Member01 … Member17, with mobiles 09121000001 … 09121000017.
        val members = (1..17).map { "Member%02d".format(it) to "091210000%02d".format(it) }
        members.forEach { (n, m) -> server.state.registerUser(m, n) }
        // Members' numbers are stored in international form: "09121000005" becomes "+98
        // 9121000005". Cyrus uses dashes, and neither Cyrus nor Mina is registered.
        PhoneBook.people = members.map { (n, m) -> n to "+98 " + m.substring(1) } + ("Cyrus" to "0912-999-0009") + ("Mina" to "09129990010")
        val (_, f) = openContacts()
        until("the first page") { rows(f).visibility == View.VISIBLE && rows(f).adapter != null }
        // All 19 uploaded; the list (members only) pages in 15 at a time.
        assertEquals(19, contactsOf(me).size)
        // The list shows members only, 15 per page, so 15 of the 17.
        assertEquals(15, rows(f).adapter!!.itemCount - 2)
        assertEquals(listOf("Member01", "Member02"), names(rows(f)).take(2))
        // The adapter's two leading items make child 2 the first contact row, which shows the
        // letter header "M".
        assertEquals("M", rows(f).getChildAt(2).findViewById<TextView>(R.id.txtLetter).text.toString())
        scrollUntil(f, 17)
        // Search lists members and non-members whose name matches, on its later pages too.
        f.requireView().findViewById<View>(R.id.txtSearch).performClick()
        // The first search click opens the field, and the second submits "m".
        f.requireView().findViewById<EditText>(R.id.edtSearch).setText("m")
        f.requireView().findViewById<View>(R.id.txtSearch).performClick()
        until("the search's first page") { rows(f).adapter!!.itemCount - 2 == 15 }
        // "m" matches the 17 members and Mina but not Cyrus: 18 rows across the search's pages.
        scrollUntil(f, 18)
    }

    /** A test PNG picked through the app's image picker: started for a result, answered with a file. */
    private fun pickPhoto(a: Activity) {
        // The intent the image picker started for a result; null here, meaning nothing was
        // started, makes the next lines fail.
        val started = shadowOf(a).nextStartedActivityForResult
        val png = java.io.File(a.cacheDir, "face.png")
        // An 8×8 PNG written to the cache so the picker's answer points at a real file.
        png.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(png)))
        idle()
    }

    private fun addContactSheet(a: Activity, f: ContactFragment, name: String, mobile: String, photo: Boolean) {
        f.requireView().findViewById<View>(R.id.fabAddContact).performClick(); idle()
        val sheet = f.requireView().findViewById<View>(R.id.contactBottomshit)
        if (photo) { sheet.findViewById<View>(R.id.cntImage).performClick(); idle(); pickPhoto(a) }
        sheet.findViewById<EditText>(R.id.edtName).setText(name)
        sheet.findViewById<EditText>(R.id.edtNumber).setText(mobile)
        // There is no `idle` after the final click; callers wait for the result with `until` or a
        // toast check.
        sheet.findViewById<View>(R.id.lltAddContact).performClick()
    }

    @Test
    fun addContactFromSheet() {
        val me = signIn("09120000001", "Sara")
        server.state.registerUser("09120000005", "Dara")
        // The only phone contact is a non-member, so the list starts empty.
        PhoneBook.people = listOf("Cyrus" to "09129990009")   // no member among the phone's contacts
        val (a, f) = openContacts()
        until("the empty list") { rows(f).adapter != null }
        addContactSheet(a, f, "Dara Friend", "09120000005", photo = true)
        // The row shows the name typed into the sheet, not the user's registered "Dara".
        until("the new contact is listed") { names(rows(f)) == listOf("Dara Friend") }
        val c = synchronized(server.state) { server.state.contacts.values.single { it.ownerId == me && it.fullname == "Dara Friend" } }
        assertEquals("09120000005", c.mobile)
        // The picked photo was uploaded as the contact's avatar.
        assertTrue(c.avatar != null)
        // The sheet opens afresh, its photo the placeholder: the next contact goes without a photo.
        addContactSheet(a, f, "Ela", "09120000006", photo = false)
        val photo = f.requireView().findViewById<android.widget.ImageView>(R.id.cntContactPhoto)
        // The reopened sheet shows the placeholder again, so the earlier photo is not carried
        // over.
        assertEquals(R.drawable.circlecropped_bold_color, shadowOf(photo.drawable).createdFromResId)
        until("Ela is added") { synchronized(server.state) { server.state.contacts.values.any { it.fullname == "Ela" } } }
        assertEquals(null, synchronized(server.state) { server.state.contacts.values.single { it.fullname == "Ela" }.avatar })
        // A mobile already among my contacts, with a photo, is refused with the server's message.
        addContactSheet(a, f, "Dara Again", "09120000005", photo = true)
        // The same mobile again, even with a photo, is refused, and the toast shows the server's
        // message.
        until("refused") { toast() == "این شماره قبلا در مخاطبین شما ثبت شده" }
    }

    @Test
    fun deleteContact() {
        val me = signIn("09120000001", "Sara")
        server.state.registerUser("09120000005", "Dara")
        server.state.registerUser("09120000006", "Elham")
        contactOf(me, "Dara", "09120000005"); contactOf(me, "Elham", "09120000006")
        val (_, f) = openContacts()
        until("the list") { names(rows(f)) == listOf("Dara", "Elham") }
        // A long click on the first contact row, which is Dara, opens the delete dialog that the
        // fragment adds under `deleteDialogTag`.
        rows(f).getChildAt(2).performLongClick(); idle()
        val dialog = f.childFragmentManager.findFragmentByTag(f.deleteDialogTag) as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.txtYes).performClick()
        until("Dara is gone") { names(rows(f)) == listOf("Elham") }
        assertEquals(listOf("Elham"), contactsOf(me))
    }

    // On the contacts tab each answer reaches only the screen whose dialog asked.
    @Test
    fun deleteAndScoreRequestAnswersStayApart() {
        val me = signIn("09120000001", "Sara")
        // Sets a national code on my user before any score request is answered.
        server.state.users[me]!!.nationalCode = "0012345679"
        val navid = server.state.registerUser("09120000006", "Navid Shams")
        val roya = server.state.registerUser("09120000007", "Roya Daneshvar")
        server.state.registerUser("09120000008", "Behnam"); server.state.registerUser("09120000009", "Shirin")
        // The contact names differ from the users' registered names, and the `id` links each
        // contact to that user.
        contactOf(me, "Behnam Azizi", "09120000008", id = navid.id); contactOf(me, "Shirin Kamali", "09120000009", id = roya.id)
        // As `approvedScoreShowsStarsAndNoRequest` uses it, the requester comes first: Navid and
        // Roya each asked me.
        val asked = listOf(navid, roya).map { seedScoreRequest(it.id, me) }
        val (main, f) = openContacts()
        until("the list") { names(rows(f)) == listOf("Behnam Azizi", "Shirin Kamali") }
        // Twice on the first row: "No" keeps Behnam, then "Yes" deletes him.
        for (answer in listOf(R.id.txtNo, R.id.txtYes)) {
            rows(f).getChildAt(2).performLongClick(); idle()
            (f.childFragmentManager.findFragmentByTag(f.deleteDialogTag) as androidx.fragment.app.DialogFragment).requireView().findViewById<View>(answer).performClick()
        }
        until("Behnam is gone") { names(rows(f)) == listOf("Shirin Kamali") }
        // Navid's score request is untouched by the delete dialog's answers.
        assertEquals("pending", synchronized(server.state) { asked[0].status })
        // Roya's request arrives while the tab is open, and is accepted.
        val user = "{\"id\":${roya.id},\"fullname\":\"Roya Daneshvar\",\"avatar\":null}"
        Robolectric.buildService(ir.jalveno.jalveno.model.pushNotification.MyFireBaseMessagingService::class.java).create().get()
            .onMessageReceived(push(mapOf("notification_type" to "score-request", "requested_user" to user)))
        idle()
        // The score-request dialog is found on MainActivity under its own tag, apart from the
        // fragment's delete dialog.
        dialog(main as FragmentActivity, (main as MainActivity).ScoreReqDialogTag).requireView().findViewById<View>(R.id.txtYes).performClick()
        // "Yes" approves Roya's request and opens the credit-score dialog.
        until("approved and answered") { asked[1].status == "approved" && main.supportFragmentManager.fragments.any { it is ir.jalveno.jalveno.view.custom_view.dialog.EtebarSanjiDialog } }
        // Accepting the request deletes no contact.
        assertEquals(listOf("Shirin Kamali"), contactsOf(me))
    }

    @Test
    fun inviteNonMember() {
        val me = signIn("09120000001", "Sara")
        // Farid is not a registered user, so his row is a non-member's and offers an invite
        // button.
        val c = contactOf(me, "Farid", "09120000007")
        val (_, f) = openContacts()
        f.requireView().findViewById<View>(R.id.txtSearch).performClick()
        f.requireView().findViewById<EditText>(R.id.edtSearch).setText("Far")
        f.requireView().findViewById<View>(R.id.txtSearch).performClick()
        until("the non-member is found") { names(rows(f)) == listOf("Farid") }
        val invite = rows(f).getChildAt(2).findViewById<TextView>(R.id.txtInvite)
        assertEquals(View.VISIBLE, invite.visibility)
        invite.performClick()
        // `invited` is set on the server's contact once the invitation arrives.
        until("the invitation is sent") { synchronized(server.state) { c.invited } }
        until("the row says invited") { rows(f).getChildAt(2).findViewById<TextView>(R.id.txtInvite).text.toString() == "دعوت شد" }
    }

    @Test
    fun addContactMistakes() {
        val me = signIn("09120000001", "Sara")
        val (a, f) = openContacts()
        until("the empty list") { rows(f).visibility == View.VISIBLE }
        addContactSheet(a, f, "Gita", "", photo = false)
        until("the app's error") { toast() == "نام و یا شماره موبایل صحیح نیست " }
        addContactSheet(a, f, "", "09120000008", photo = false)
        // The app leaves the name to the server and shows its refusal.
        until("the server's error") { toast() == "فیلد fullname الزامی است" }
        assertEquals(emptyList<String>(), contactsOf(me))
    }

    /** An open qarz-hasane box of [ownerId] (its admin) with [members]. */
    private fun boxOf(ownerId: Int, title: String, vararg members: Int): State.Team = synchronized(server.state) {
        val t = State.Team()
        t.id = server.state.nextId(); t.ownerId = ownerId; t.title = title; t.categoryId = 4; t.type = 1
        t.periodAmount = 50000; t.idealAmount = 500000; t.totalPeriods = 10; t.createdAt = State.now()
        t.startDate = java.time.LocalDate.now().plusDays(5).toString()
        (listOf(ownerId) + members.toList()).forEach { u ->
            val m = State.Member(); m.id = server.state.nextId(); m.teamId = t.id; m.userId = u
            m.role = if (u == ownerId) "admin" else "member"; m.createdAt = t.createdAt; t.members += m
        }
        t.totalAmount = t.periodAmount * t.members.size
        server.state.teams[t.id] = t
        t
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The cast fails if no fragment carries the tag.
     */
    private fun dialog(a: FragmentActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment

    /** Edit in the sheet, add to my box, and open a chat: the actions SingleContact and SingleUser share. */
    private fun editAddToBoxAndChat(a: FragmentActivity, box: State.Team, userId: Int, contact: State.Contact?) {
        if (contact != null) {
            a.findViewById<View>(R.id.lltEditInfo).performClick(); idle()
            val sheet = a.findViewById<View>(R.id.bottomshitSingleContact)
            sheet.findViewById<EditText>(R.id.edtName).setText("Hana Jan")
            sheet.findViewById<View>(R.id.lltAddContact).performClick()
            until("the new name is shown") { text(a, R.id.tetUserName) == "Hana Jan" }
            // The edit reached the server's contact record, not just the screen.
            assertEquals("Hana Jan", synchronized(server.state) { contact.fullname })
        }

        a.findViewById<View>(R.id.lltAddBox).performClick(); idle()
        val boxes = dialog(a, ir.jalveno.jalveno.view.custom_view.dialog.SelectBoxToAddContacDialog.tagMyBoxes)
        val rcl = boxes.requireView().findViewById<RecyclerView>(R.id.rclMyBoxes)
        // The box picker fills asynchronously, so the test waits for the box's row to appear.
        until("my boxes") { rcl.childCount > 0 && withText(rcl, box.title) != null }
        withText(rcl, box.title)!!.performClick()
        // Picking the box leaves a pending membership for the user in that box.
        until("the box invitation") { synchronized(server.state) { box.pending(userId) != null } }
        until("the confirmation") { toast() == "درخواست عضویت ارسال شد" }

        a.findViewById<View>(R.id.lltSendMessage).performClick()
        val chat = follow()
        // The send-message button opens a direct chat screen.
        assertTrue(chat is ir.jalveno.jalveno.view.activity.SingleMessage)
    }

    @Test
    fun singleContact() {
        val me = signIn("09120000001", "Sara")
        val hana = server.state.registerUser("09120000005", "Hana")
        val c = contactOf(me, "Hana", "09120000005")
        val box = boxOf(me, "Family")
        val (_, f) = openContacts()
        until("the list") { names(rows(f)) == listOf("Hana") }
        rows(f).getChildAt(2).performClick()
        val a = follow() as FragmentActivity
        until("the profile") { text(a, R.id.tetUserName) == "Hana" }
        assertEquals("09120000005", text(a, R.id.tdtPhonNumber))
        // Request a credit score: confirm, then the button is spent.
        a.findViewById<View>(R.id.lltEtebarViewRequest).performClick(); idle()
        // Asks for confirmation under the tag "score_request_dialog" before sending.
        dialog(a, "score_request_dialog").requireView().findViewById<View>(R.id.txtYes).performClick()
        until("the score request") { synchronized(server.state) { server.state.scoreRequests.any { it.requesterId == me && it.targetId == hana.id } } }
        // After a request, the button is hidden so it cannot be pressed again.
        until("the request button is spent") { a.findViewById<View>(R.id.lltEtebarViewRequest).visibility == View.GONE }
        editAddToBoxAndChat(a, box, hana.id, c)
    }

    /** The child of [list] that shows [text] somewhere inside it. */
    private fun withText(list: RecyclerView, text: String): View? {
        // True for a TextView with exactly `text`, or for any group that holds one at any depth.
        fun has(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        // Only laid-out children are searched; returns null when none matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { has(it) }
    }

    @Test
    fun singleUserFromABox() {
        val me = signIn("09120000001", "Sara")
        val hana = server.state.registerUser("09120000005", "Hana")
        boxOf(me, "Family", hana.id)
        // "Work" does not include Hana, so she can be added to it from her profile.
        val work = boxOf(me, "Work")
        val single = openBox("Family")
        // The box's member list, in which Hana appears.
        val people = single.findViewById<RecyclerView>(R.id.rclRemaining)
        until("the members") { withText(people, "Hana") != null }
        withText(people, "Hana")!!.performClick()
        val a = follow() as FragmentActivity
        assertTrue(a is ir.jalveno.jalveno.view.activity.SingleUser)
        until("the profile") { text(a, R.id.tetUserName) == "Hana" }
        assertEquals("09120000005", text(a, R.id.tdtPhonNumber))
        // Someone reached from a box has no editable contact record.
        assertEquals(View.GONE, a.findViewById<View>(R.id.lltEditInfo).visibility)
        editAddToBoxAndChat(a, work, hana.id, null)
        // Its credit button opens the user's credit.
        a.findViewById<View>(R.id.lltEtebarViewRequest).performClick()
        // On this screen the credit button opens the user's credit screen instead of requesting a
        // score.
        assertTrue(follow() is ir.jalveno.jalveno.view.activity.MyEtebar)
    }

    /** Home → My boxes → the box titled [title]. */
    private fun openBox(title: String): Activity {
        val main = launch()
        val boxes = main.findViewById<RecyclerView>(R.id.rclBoxes)
        until("my boxes") { withText(boxes, title) != null }
        withText(boxes, title)!!.performClick()
        return follow()
    }

    @Test
    fun pickContactsForABox() {
        val me = signIn("09120000001", "Sara")
        val hana = server.state.registerUser("09120000005", "Hana")
        val ira = server.state.registerUser("09120000006", "Ira")
        contactOf(me, "Hana", "09120000005"); contactOf(me, "Ira", "09120000006")
        val farid = contactOf(me, "Farid", "09120000007")
        val box = boxOf(me, "Family")
        val single = openBox("Family")
        // `isShown` also needs every ancestor to be visible, so the box screen has finished
        // loading.
        until("the box") { single.findViewById<View>(R.id.lltInvite).isShown }
        single.findViewById<View>(R.id.lltInvite).performClick()
        val pick = follow()
        val list = pick.findViewById<RecyclerView>(R.id.rclSelectContact)
        until("my contacts") { withText(list, "Farid") != null && withText(list, "Ira") != null }
        // Invite the non-member; mark the two members, each found by its own search.
        withText(list, "Farid")!!.findViewById<View>(R.id.cntInvite).performClick()
        until("Farid is invited") { synchronized(server.state) { farid.invited } }
        pick.findViewById<View>(R.id.txtSearch3).performClick()
        for (name in listOf("Hana", "Ira")) {
            pick.findViewById<EditText>(R.id.edtSearch).setText(name)
            // Three children: the two leading items plus the single match.
            until("$name alone") { list.childCount == 3 && withText(list, name) != null }
            withText(list, name)!!.performClick(); idle()
        }
        // "Done" sends the marked members' invitations and closes the picker.
        pick.findViewById<View>(R.id.txtDone).performClick(); idle()
        assertTrue(pick.isFinishing)
        until("both are invited to the box") { synchronized(server.state) { box.pending(hana.id) != null && box.pending(ira.id) != null } }
    }

    // Answering "دعوت میکنم" after a tap on a non-member's row sends the invitation, as its invite button does.
    @Test
    fun inviteFromANonMembersRow() {
        val me = signIn("09120000001", "Sara")
        val farid = contactOf(me, "Farid", "09120000007")
        boxOf(me, "Family")
        val single = openBox("Family")
        until("the box") { single.findViewById<View>(R.id.lltInvite).isShown }
        single.findViewById<View>(R.id.lltInvite).performClick()
        val pick = follow() as FragmentActivity
        val list = pick.findViewById<RecyclerView>(R.id.rclSelectContact)
        until("my contacts") { withText(list, "Farid") != null }
        // A tap on the non-member's row, instead of its invite button, asks through a dialog
        // tagged "toastDialogTag".
        withText(list, "Farid")!!.performClick(); idle()
        dialog(pick, "toastDialogTag").requireView().findViewById<View>(R.id.txtYes).performClick()
        until("Farid is invited") { synchronized(server.state) { farid.invited } }
    }

    @Test
    fun contactsPermissionDenied() {
        val me = signIn("09120000001", "Sara")
        PhoneBook.people = listOf("Jamal" to "09120000011")
        val main = launch() as FragmentActivity
        main.findViewById<View>(R.id.lltMessages).performClick(); idle()
        main.findViewById<View>(R.id.fabContact).performClick(); idle()
        // The permission is refused on its first request.
        answerPermission(main, false)
        // Denied: the app explains and uploads nothing.
        val explain = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(explain.isShowing)
        // The explanation dialog has a non-empty body text.
        assertTrue(explain.findViewById<TextView>(R.id.txtBody).text.isNotEmpty())
        assertEquals(emptyList<String>(), contactsOf(me))
        // Its button asks again; denied for good, the app does not explain again.
        explain.findViewById<View>(R.id.lltExit).performClick(); idle()
        assertTrue(!explain.isShowing)
        // Refused again with no further asking allowed.
        answerPermission(main, false, askAgain = false)
        // The latest dialog is still the first one, so no new explanation was shown.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() === explain)
        assertEquals(emptyList<String>(), contactsOf(me))
    }

    @Test
    fun approvedScoreShowsStarsAndNoRequest() {
        val me = signIn("09120000001", "Sara")
        val hana = server.state.registerUser("09120000005", "Hana")
        contactOf(me, "Hana", "09120000005")
        synchronized(server.state) {
            // Hana's score is set to 600 and my request for it is already approved, both under one
            // lock.
            hana.score = 600
            seedScoreRequest(me, hana.id).status = "approved"
        }
        val (_, f) = openContacts()
        until("the list") { names(rows(f)) == listOf("Hana") }
        rows(f).getChildAt(2).performClick()
        val a = follow()
        until("the profile") { text(a, R.id.tetUserName) == "Hana" }
        // With score 600, the fourth star shows and the fifth is hidden.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.star4).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.star5).visibility)
        assertEquals("ریسک پایین", text(a, R.id.scoreValue))
        // An approved request hides the request button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.lltEtebarViewRequest).visibility)
        // Viewing the profile added no request: only the seeded one exists.
        assertEquals(1, synchronized(server.state) { server.state.scoreRequests.size })
    }
}
