package ir.jalveno.jalveno

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.view.activity.Determiner
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.JalvenoServer
import stubs.server.State
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app as Android would: the stand-in server on a free port of this machine, the app's
 * setting pointed at it, Determiner launched, and each started activity followed.
 */
abstract class AppRun {
    lateinit var server: JalvenoServer
    /** The activities started so far, in order, each with the controller that moves it through its lifecycle. */
    protected val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun startServer() {
        // Retrofit and OkHttp take the VM's name to tell Android: under it, Retrofit hands its
        // callbacks to the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik")
        // Each test is a fresh start of the app's process: its static flags as the class sets them.
        MyApplication.mustShowContact = true
        MyApplication.mustShowData = false
        MyApplication.wallet = ""
        server = JalvenoServer.start(0)
        System.setProperty("jalveno.server", "http://127.0.0.1:" + server.port())
        System.setProperty("jalveno.pusher", "127.0.0.1:" + server.wsPort())
    }

    @After
    fun stopAll() {
        closeAll()
        // Presenters register themselves for good; the next test starts with an empty bus.
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        bus.removeAllStickyEvents()
        server.stop()
    }

    /** Signs a user of the server in on the device, as auth/login would have left it. */
    fun signIn(mobile: String, name: String): Int {
        val user = server.state.registerUser(mobile, name)
        Saver.saveToken(server.state.issueToken(user.id))
        Saver.saveID(user.id.toString())
        return user.id
    }

    /**
     * A contact of [ownerId] on the server, a member when [mobile] is a user's. [id]: a real server
     * numbers contacts apart from users, so a contact's id may equal a user's.
     */
    fun contactOf(ownerId: Int, name: String, mobile: String, id: Int = server.state.nextId()): State.Contact = synchronized(server.state) {
        val c = State.Contact()
        c.id = id; c.ownerId = ownerId; c.fullname = name; c.mobile = mobile
        c.createdAt = State.now(); c.updatedAt = c.createdAt
        server.state.contacts[c.id] = c
        server.state.relinkContacts()
        c
    }

    /** A pending request of user [from] to see the score of user [to]. */
    fun seedScoreRequest(from: Int, to: Int) = State.ScoreRequest().also {
        it.id = server.state.nextId(); it.requesterId = from; it.targetId = to; it.createdAt = State.now()
        server.state.scoreRequests.add(it)
    }

    /** A push message as Firebase hands it to the app: a notification with [data]. */
    fun push(data: Map<String, String>): RemoteMessage =
        RemoteMessage.Builder("x").setData(mapOf("gcm.n.e" to "1", "gcm.n.title" to "Jalveno", "gcm.n.body" to "body") + data).build()

    /** Launches Determiner and follows the activity it starts. */
    fun launch(intent: Intent? = null): Activity {
        val c = Robolectric.buildActivity(Determiner::class.java, intent).setup()
        controllers += c
        return follow()
    }

    /**
     * Starts the activity most recently asked for, as Android would: the one on top is paused, the
     * new one comes up, then the one under it is stopped, or destroyed when it has finished.
     */
    @Suppress("UNCHECKED_CAST")
    fun follow(): Activity {
        val started: Intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")
        val cls = Class.forName(started.component!!.className) as Class<Activity>
        val below = controllers.lastOrNull { it.state() != Lifecycle.State.DESTROYED }
        below?.let { down(it, Lifecycle.State.STARTED) }
        val c = Robolectric.buildActivity(cls, started).setup()
        controllers += c
        below?.let { down(it, if (it.get().isFinishing) Lifecycle.State.DESTROYED else Lifecycle.State.CREATED) }
        idle()
        return c.get()
    }

    private fun ActivityController<out Activity>.state() = (get() as LifecycleOwner).lifecycle.currentState

    /** Takes [c] down to [to] as Android does: paused, then stopped, then destroyed. */
    private fun down(c: ActivityController<out Activity>, to: Lifecycle.State) {
        if (c.state() == Lifecycle.State.RESUMED && to < Lifecycle.State.RESUMED) c.pause()
        if (c.state() == Lifecycle.State.STARTED && to < Lifecycle.State.STARTED) c.stop()
        if (c.state() == Lifecycle.State.CREATED && to < Lifecycle.State.CREATED) c.destroy()
    }

    /**
     * Once the top activity has finished, and no activity of the app is about to start in its
     * place, it is paused, the one under it comes back to the front, and the finished ones are
     * destroyed.
     */
    private fun settle() {
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        while (true) {
            val top = controllers.lastOrNull { it.state() != Lifecycle.State.DESTROYED } ?: return
            if (!top.get().isFinishing || app.peekNextStartedActivity()?.component != null) return
            down(top, Lifecycle.State.STARTED)
            controllers.filter { it !== top && it.get().isFinishing }.forEach { down(it, Lifecycle.State.DESTROYED) }
            controllers.lastOrNull { it !== top && it.state() != Lifecycle.State.DESTROYED }?.let {
                if (it.state() == Lifecycle.State.CREATED) it.restart()
                if (it.state() == Lifecycle.State.STARTED && !it.get().isFinishing) it.resume()
            }
            down(top, Lifecycle.State.DESTROYED)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Answers the permission request that [a] has pending, as the user would in Android's dialog:
     * the permissions are granted or denied, and the request, started for a result, gets back the
     * results they now have. A denial leaves Android willing to ask again unless [askAgain] is false.
     */
    fun answerPermission(a: Activity, grant: Boolean, askAgain: Boolean = true) {
        val asked = shadowOf(a).nextStartedActivityForResult?.intent
        if (asked?.action != PackageManager.ACTION_REQUEST_PERMISSIONS) throw AssertionError("no permission was asked")
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        if (app.peekNextStartedActivity()?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) app.nextStartedActivity
        val names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (grant) app.grantPermissions(*names) else app.denyPermissions(*names)
        names.forEach { shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(it, !grant && askAgain) }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, names.map { a.checkSelfPermission(it) }.toIntArray()))
        idle()
    }

    /** Takes every activity down to destroyed, as when the app's process ends. */
    fun closeAll() {
        controllers.reversed().forEach { runCatching { down(it, Lifecycle.State.DESTROYED) } }
        controllers.clear()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        settle()
    }

    /** Idles the main looper until the server has answered and the screen shows it. */
    fun until(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    companion object {
        /** The visible view tree, one view a line: class, id, text. */
        fun dump(v: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
            if (v.visibility != View.VISIBLE) return out.toString()
            val id = if (v.id != View.NO_ID) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
            val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            out.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(' ').append(id).append(text).append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, out)
            return out.toString()
        }

        fun screenshot(activity: Activity, name: String): File {
            val root = activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            val out = File("target/screenshots", "$name.png")
            out.parentFile.mkdirs()
            FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return out
        }
    }
}
