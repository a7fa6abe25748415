package ir.jalveno.jalveno

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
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

    /** Launches Determiner and follows the activity it starts. */
    fun launch(intent: Intent? = null): Activity {
        val c = Robolectric.buildActivity(Determiner::class.java, intent).setup()
        controllers += c
        return follow()
    }

    /** Starts the activity most recently asked for, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(): Activity {
        val started: Intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")
        val cls = Class.forName(started.component!!.className) as Class<Activity>
        val c = Robolectric.buildActivity(cls, started).setup()
        controllers += c
        idle()
        return c.get()
    }

    fun controllerOf(a: Activity): ActivityController<out Activity> = controllers.first { it.get() === a }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
