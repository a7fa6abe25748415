/*
 * Drives the app's chat and notification screens against the stub server and checks both what they
 * show and what reaches the server state. Each test seeds users, teams, messages or notifications
 * straight into `server.state`, then launches the app and walks its screens through the helpers
 * `messagesTab`, `openChat`, `type` and `tapped`. Other users' actions come in one of two ways: as
 * real POSTs to the server's `messages/send`, or as push payloads handed to the messaging service.
 * Checks read rendered text with `texts`, notifications through the shadowed NotificationManager,
 * and sticky events on the default EventBus.
 */
package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.messaging.RemoteMessage
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.pushNotification.MyFireBaseMessagingService
import ir.jalveno.jalveno.view.activity.*
import ir.jalveno.jalveno.view.custom_view.MyChatInput
import ir.jalveno.jalveno.view.fragment.BoxFragment
import ir.jalveno.jalveno.view.fragment.ContactFragment
import ir.jalveno.jalveno.view.fragment.MessageFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.State
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Chat list, group and direct chat, notification list, push messages and tapped notifications. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppRun() {

    /**
     * A getter, so each use re-reads the running application's shadow; `nextStartedActivity` on it
     * hands back each started activity once.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Also a getter, so it always points at the current server's state rather than one captured
     * earlier.
     */
    private val st get() = server.state

    /**
     * Builds the team while holding the state's monitor, so any code that locks the same state
     * only sees it complete and registered.
     */
    private fun seedTeam(owner: Int, title: String, vararg members: Int): State.Team = synchronized(st) {
        val t = State.Team()
        t.id = st.nextId(); t.title = title; t.categoryId = 4; t.type = 1; t.ownerId = owner
        t.periodAmount = 50000; t.idealAmount = 500000; t.totalPeriods = 10; t.createdAt = State.now()
        // ISO date five days ahead, as `LocalDate.toString` formats it.
        t.startDate = java.time.LocalDate.now().plusDays(5).toString()
        (listOf(owner) + members.toList()).forEach { u ->
            val m = State.Member(); m.id = st.nextId(); m.teamId = t.id; m.userId = u
            // Only the owner is marked admin; with one extra member the team has two memberships,
            // one admin and one member.
            m.role = if (u == owner) "admin" else "member"; m.createdAt = t.createdAt; t.members.add(m)
        }
        // Derived from the membership count: the owner plus Sara gives 50000 × 2 = 100000.
        t.totalAmount = t.periodAmount * t.members.size
        // Keyed by the new id, so later lookups and `openChat` row titles can find it.
        st.teams[t.id] = t
        t
    }

    /**
     * Appends straight to the state's list with no HTTP request, unlike `sendAs`. In these tests
     * type 1 uses a user's id as the chat and type 2 a team's id.
     */
    private fun seedMessage(from: Int, type: Int, chat: Int, content: String) = synchronized(st) {
        val m = State.Message(); m.id = st.nextId(); m.type = type; m.userId = from; m.chatId = chat
        m.content = content; m.createdAt = State.now(); st.messages.add(m)
    }

    /** Another user sends a message through the server's own messages/send, as their app would. */
    private fun sendAs(userId: Int, type: Int, chat: Int, content: String) {
        // `baseUrl()` is concatenated with no separator, so it must already end with a slash.
        val c = URL(server.baseUrl() + "messages/send").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        // A token issued for `userId` makes the server treat the send as coming from that user,
        // not from the signed-in one.
        c.setRequestProperty("Authorization", "Bearer " + st.issueToken(userId))
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Only `content` is URL-encoded; type and chat are integers and need no escaping. `use`
        // closes the stream before the response is read.
        c.outputStream.use { it.write("type=$type&chat_id=$chat&content=${URLEncoder.encode(content, "UTF-8")}".toByteArray()) }
        // Reading `responseCode` is what sends the request; anything but 200 fails the test at
        // this point.
        assertEquals(200, c.responseCode)
    }

    /**
     * Depth-first, in child order, collecting every non-empty TextView text. EditText is a
     * TextView, so typed input is collected too.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        // Empty texts are skipped, so blank labels never appear in the result.
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * `first` throws if no MessageFragment is attached after the click, and `requireView` throws
     * if that fragment has no view yet.
     */
    private fun messagesTab(main: Activity): View {
        main.findViewById<View>(R.id.lltMessages).performClick(); idle()
        val tab = (main as AppCompatActivity).supportFragmentManager.fragments.first { it is MessageFragment }.requireView()
        // The list only becomes visible once loading ends, so the caller gets a tab whose rows can
        // be read.
        until("chat list") { tab.findViewById<RecyclerView>(R.id.rclMessages).visibility == View.VISIBLE }
        return tab
    }

    /** Opens the chat row whose title is [name] and follows the chat screen it starts. */
    private fun openChat(tab: View, name: String): Activity {
        // Reads only the laid-out children, not the adapter, so the wanted row must be on screen.
        val rcl = tab.findViewById<RecyclerView>(R.id.rclMessages)
        val row = (0 until rcl.childCount).map { rcl.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txtMessageTitle).text.endsWith(name) }
        row.performClick()
        // Returns the activity the row's click started.
        return follow()
    }

    private fun chatInput(chat: Activity) = chat.findViewById<MyChatInput>(R.id.input)
    /**
     * Assumes the EditText is MyChatInput's first child; `idle` lets text watchers run before the
     * send button is pressed.
     */
    private fun type(chat: Activity, text: String) { (chatInput(chat).getChildAt(0) as EditText).setText(text); idle() }
    /**
     * Everything the chat screen's message list currently shows, including dates and sender
     * labels.
     */
    private fun shownIn(chat: Activity) = texts(chat.findViewById(R.id.messagesList))

    /**
     * The two seeded messages give two rows: the direct chat with Sara and the Family group.
     */
    @Test
    fun chatListSearchAndContactButton() {
        val me = signIn("09120000101", "Me")
        val sara = st.registerUser("09120000102", "Sara")
        val team = seedTeam(me, "Family", sara.id)
        seedMessage(sara.id, 1, me, "hello from sara")
        seedMessage(sara.id, 2, team.id, "hello family")
        val main = launch()
        val tab = messagesTab(main)
        val rcl = tab.findViewById<RecyclerView>(R.id.rclMessages)
        assertEquals(2, rcl.adapter!!.itemCount)
        // The group row carries a prefix before its title, and its last message is shown as
        // "sender : text".
        assertTrue(texts(rcl).containsAll(listOf("Sara", "صندوق قرض الحسنه Family", "Sara : hello family")))
        // The first click opens the search field; the typed "Fam" then filters down to the group
        // row alone.
        tab.findViewById<View>(R.id.txtSearchMessage).performClick(); idle()
        tab.findViewById<EditText>(R.id.edtSearchMessage).setText("Fam"); idle()
        assertEquals(1, rcl.adapter!!.itemCount)
        assertTrue(texts(rcl).contains("صندوق قرض الحسنه Family") && !texts(rcl).contains("Sara"))
        // The contact button opens ContactFragment as a child of MessageFragment, and the home
        // bottom navigation is hidden while it shows.
        tab.findViewById<View>(R.id.fabContact).performClick(); idle()
        val msgFragment = (main as AppCompatActivity).supportFragmentManager.fragments.first { it is MessageFragment }
        assertTrue(msgFragment.childFragmentManager.fragments.any { it is ContactFragment })
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottomNav).visibility)
    }

    @Test
    fun groupChatLoadsMoreSendsAndReceivesLive() {
        val me = signIn("09120000111", "Me")
        val sara = st.registerUser("09120000112", "Sara")
        val team = seedTeam(me, "Family", sara.id)
        // 25 seeded messages are more than one page, so the test can check paging.
        for (i in 1..25) seedMessage(sara.id, 2, team.id, "old $i")
        val tab = messagesTab(launch())
        val chat = openChat(tab, "Family")
        val list = chat.findViewById<RecyclerView>(R.id.messagesList)
        until("first page") { list.adapter!!.itemCount == 21 }          // 20 messages and a date header
        assertTrue(shownIn(chat).contains("old 25"))
        // Scrolling to the last item asks for the older page: 20 + 5 messages + 1 date header
        // gives 26 items.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        until("older page") { list.adapter!!.itemCount == 26 }
        list.scrollToPosition(0); idle()
        // Live first: a send leaves two page-1 reloads in flight, and the screen's one flag keeps
        // only the first answer, so a live message's reload then may be dropped.
        until("pusher joined") { server.pusherMembers("presence-chat").isNotEmpty() }
        sendAs(sara.id, 2, team.id, "live from sara")
        until("live message") { shownIn(chat).contains("live from sara") }
        type(chat, "hi all")
        chatInput(chat).button.performClick()
        // Checks the server state, not the screen, so this proves the send reached the server.
        until("sent") { st.messages.any { it.userId == me && it.content == "hi all" } }
        until("shown") { shownIn(chat).contains("hi all") }
        // The message just sent is last in the state's list, and its chat id is the team's.
        assertEquals(team.id, st.messages.last().chatId)
    }

    @Test
    fun directChatSendsAndReceivesLive() {
        val me = signIn("09120000121", "Me")
        val sara = st.registerUser("09120000122", "Sara")
        seedMessage(sara.id, 1, me, "hi me")
        val tab = messagesTab(launch())
        val chat = openChat(tab, "Sara")
        // The header shows the other party's name, taken from the row that was tapped.
        assertEquals("Sara", chat.findViewById<TextView>(R.id.txtProfileName).text.toString())
        until("history") { shownIn(chat).contains("hi me") }
        // Live first, for the reason given in the group chat's test.
        until("pusher joined") { server.pusherMembers("presence-chat").isNotEmpty() }
        // Sara's direct message uses my id as its chat.
        sendAs(sara.id, 1, me, "live reply")
        until("live message") { shownIn(chat).contains("live reply") }
        type(chat, "hi sara")
        chatInput(chat).button.performClick()
        // Seen from my side, the same direct chat uses Sara's id as its chat id.
        until("sent") { st.messages.any { it.userId == me && it.chatId == sara.id && it.content == "hi sara" } }
        until("shown") { shownIn(chat).contains("hi sara") }
    }

    @Test
    fun emptyChatMessageIsNotSent() {
        val me = signIn("09120000131", "Me")
        val sara = st.registerUser("09120000132", "Sara")
        seedMessage(sara.id, 1, me, "hi me")
        val tab = messagesTab(launch())
        val chat = openChat(tab, "Sara")
        until("history") { shownIn(chat).contains("hi me") }
        val count = chat.findViewById<RecyclerView>(R.id.messagesList).adapter!!.itemCount
        // An empty string and one of only whitespace and a newline; neither may leave the device.
        for (blank in listOf("", "   \n")) {
            type(chat, blank)
            chatInput(chat).button.performClick(); idle()
        }
        // The short sleep plus `idle` gives any background send a chance to reach the server
        // before the counts are checked.
        Thread.sleep(300); idle()
        // Only the seeded message exists on the server.
        assertEquals(1, st.messages.size)
        assertEquals(count, chat.findViewById<RecyclerView>(R.id.messagesList).adapter!!.itemCount)
    }

    @Test
    fun notificationListRefreshDeleteOneAndAll() {
        val me = signIn("09120000141", "Me")
        st.notify(me, 1, "wallet-deposit", "first note", null)
        st.notify(me, 1, "wallet-deposit", "second note", null)
        val main = launch()
        main.findViewById<View>(R.id.lltNotifications).performClick()
        val notifs = follow() as AppCompatActivity
        val rcl = notifs.findViewById<RecyclerView>(R.id.rclNotifs)
        // `?.` tolerates an adapter that is attached only after the first response arrives.
        until("list") { rcl.adapter?.itemCount == 2 }
        assertTrue(texts(rcl).contains("second note"))
        // Added on the server only, so the list shows it only after a refresh.
        st.notify(me, 1, "wallet-deposit", "third note", null)
        val srl = notifs.findViewById<SwipeRefreshLayout>(R.id.srl_notifs)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until("refreshed") { rcl.adapter?.itemCount == 3 }
        // Forces a layout pass so the list has laid-out children for `getChildAt(0)`.
        rcl.layout(0, 0, 1000, 2000); idle()
        // Deleting row 0 removes "third note", so the list shows the newest notification first.
        rcl.getChildAt(0).findViewById<View>(R.id.imgDelete).performClick(); idle()
        dialog(notifs).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("one deleted") { st.notificationsOf(me).size == 2 }
        assertEquals(2, rcl.adapter!!.itemCount)
        assertFalse(st.notificationsOf(me).any { it.message == "third note" })
        // Delete-all asks for confirmation through the same kind of dialog; the empty-state view
        // then shows.
        notifs.findViewById<View>(R.id.cntDeleteAllNotifs).performClick(); idle()
        dialog(notifs).requireView().findViewById<View>(R.id.txtYes).performClick()
        until("all deleted") { notifs.findViewById<View>(R.id.cntNotAnyNotif).visibility == View.VISIBLE }
        assertTrue(st.notificationsOf(me).isEmpty())
    }

    /**
     * The most recently added dialog still attached; `last` throws if there is none.
     */
    private fun dialog(a: AppCompatActivity): DialogFragment =
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.isAdded }

    @Test
    fun pushMessagesPostNotificationsAndEvents() {
        val me = signIn("09120000151", "Me")
        val sara = st.registerUser("09120000152", "Sara")
        val team = seedTeam(me, "Family", sara.id)
        seedMessage(sara.id, 2, team.id, "hello family")
        // The shadow counts the notifications posted through this manager.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nm = shadowOf(manager)
        val service = Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get()
        val bus = EventBus.getDefault()
        val user = """{"id":${sara.id},"fullname":"Sara","avatar":""}"""
        // Each push payload is paired with the sticky EventBus event class it must leave behind.
        val cases = listOf(
            mapOf("notification_type" to "team-invitation-sent", "team" to "{}", "invitor" to user) to MainActivity.ThereIsNewInvitation::class.java,
            mapOf("notification_type" to "score-request", "requested_user" to user) to MainActivity.ThereIsNewScoreRequest::class.java,
            mapOf("notification_type" to "score-retrieved", "data" to "{}") to MainActivity.ThereIsNewScoreRequestResult::class.java,
            mapOf("notification_type" to "message_notification", "id" to "41", "chat_id" to "${sara.id}", "user_id" to "${sara.id}") to MainActivity.ThereIsNewMessage::class.java,
            mapOf("notification_type" to "message_group_notification", "id" to "42", "chat_id" to "${team.id}", "user_id" to "${sara.id}") to MainActivity.ThereIsNewMessage::class.java)
        for ((data, event) in cases) {
            // Clearing sticky events and notifications first makes each case's counts its own.
            bus.removeAllStickyEvents()
            manager.cancelAll()
            service.onMessageReceived(push(data)); idle()
            // Exactly one notification per push; the notification type serves as the failure
            // message.
            assertEquals(data["notification_type"], 1, nm.size())
            assertNotNull(data["notification_type"], bus.getStickyEvent(event))
        }
        // A push that carries data only, with no notification block, is handled the same way.
        bus.removeAllStickyEvents()
        // A push built from a data map alone, using the score-request case's data and expected
        // event.
        service.onMessageReceived(RemoteMessage.Builder("x").setData(cases[1].first).build()); idle()
        assertNotNull(bus.getStickyEvent(cases[1].second))
        manager.cancelAll()
        // A winner push posts no notification, yet still leaves a ThereIsNewWinner sticky event.
        service.onMessageReceived(push(winner(team.id, "4", sara).toMap()))
        assertEquals(0, nm.size())
        assertNotNull(bus.getStickyEvent(MainActivity.ThereIsNewWinner::class.java))
        // The open group chat gets no notification for its own messages.
        bus.removeAllStickyEvents()
        openChat(messagesTab(launch()), "Family")
        manager.cancelAll()
        // No notification for a group message while that group's chat is open.
        service.onMessageReceived(push(mapOf("notification_type" to "message_group_notification", "id" to "43", "chat_id" to "${team.id}", "user_id" to "${sara.id}")))
        assertEquals(0, nm.size())
        // A direct message from Sara is for another chat, so it is notified; nothing was cancelled
        // in between, so the count of 1 is this one alone.
        service.onMessageReceived(push(mapOf("notification_type" to "message_notification", "id" to "44", "chat_id" to "${sara.id}", "user_id" to "${sara.id}")))
        assertEquals(1, nm.size())
    }

    /** A winner push as the server sends it: every field of the winner and the box. */
    private fun winner(team: Int, category: String, w: State.User) = arrayOf("notification_type" to "winner_notification",
        "notification_time" to State.now(), "team_id" to "$team", "team_title" to "Family", "team_category_id" to category,
        "team_category_title" to "cat", "winner_id" to "${w.id}", "winner_fullname" to w.fullname, "winner_avatar" to "",
        "winner_mobile" to w.mobile)

    /** Tapping a notification while the app is closed: every screen so far is gone. */
    private fun tapped(vararg extras: Pair<String, String>): Activity {
        // Every extra is put as a String, the way these tests build tapped notifications.
        closeAll()
        val i = Intent(RuntimeEnvironment.getApplication(), Determiner::class.java)
        extras.forEach { i.putExtra(it.first, it.second) }
        return launch(i)
    }

    @Test
    fun tappedNotificationOpensItsScreen() {
        val me = signIn("09120000161", "Me")
        val sara = st.registerUser("09120000162", "Sara")
        val team = seedTeam(me, "Family", sara.id)
        val screens = listOf(
            winner(team.id, "4", sara) to CallWinnerOfMonth::class.java,
            winner(team.id, "10", sara) to SingleBoxType2Cat10Activity::class.java,
            arrayOf("notification_type" to "team-loan-paid", "loaner" to """{"id":${sara.id}}""", "team" to """{"id":${team.id}}""") to SingleBoxType2Cat9Activity::class.java,
            arrayOf("notification_type" to "wallet-deposit", "notification_time" to State.now()) to NotificationActivity::class.java,
            arrayOf("notification_type" to "wallet_to_team", "notification_time" to State.now()) to NotificationActivity::class.java,
            arrayOf("notification_type" to "team_to_wallet", "notification_time" to State.now()) to NotificationActivity::class.java)
        // Every tap lands on MainActivity first, which then starts the target screen; the next
        // started activity is compared by class name.
        for ((extras, screen) in screens) {
            val main = tapped(*extras)
            assertTrue(main is MainActivity)
            val next = app.nextStartedActivity
            assertEquals(extras[0].second, screen.name, next?.component?.className)
            // Box screens must receive the team's id as `boxIdKey`; the winner and notification
            // screens are not checked for it.
            if (screen != NotificationActivity::class.java && screen != CallWinnerOfMonth::class.java)
                assertEquals("${team.id}", next.getStringExtra("boxIdKey"))
        }
        val msgMain = tapped("notification_type" to "message_notification", "notification_time" to State.now(), "id" to "7",
            "chat_id" to "${sara.id}", "user_id" to "${sara.id}", "is_me" to "0", "type" to "1", "client_id" to "${sara.id}",
            "content" to "hi", "datetime" to State.now(), "created_at" to State.now()) as AppCompatActivity
        // A tapped message notification stays in MainActivity with MessageFragment in its root
        // frame.
        assertTrue(msgMain.supportFragmentManager.findFragmentById(R.id.root_frame_layout) is MessageFragment)
        val invMain = tapped("notification_type" to "team-invitation-sent", "notification_time" to State.now(), "notification_id" to "8",
            "team" to """{"id":${team.id}}""", "invitor" to """{"id":${sara.id}}""") as AppCompatActivity
        // An invitation opens BoxFragment instead.
        assertTrue(invMain.supportFragmentManager.findFragmentById(R.id.root_frame_layout) is BoxFragment)
        val scoreMain = tapped("notification_type" to "score-request", "notification_time" to State.now(), "notification_id" to "9", "requested_user" to """{"id":${sara.id},"fullname":"Sara","avatar":""}""") as AppCompatActivity
        // A score request shows a dialog whose text starts with the requester's name.
        val d = dialog(scoreMain)
        assertTrue(texts(d.requireView()).any { it.startsWith("Sara") })
    }
}
