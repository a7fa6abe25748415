package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.pushNotification.MyFireBaseMessagingService
import ir.jalveno.jalveno.view.activity.AuthWithPhone
import ir.jalveno.jalveno.view.activity.EditPhoneNumber
import ir.jalveno.jalveno.view.activity.EditProfile
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.RecievingCode
import ir.jalveno.jalveno.view.activity.RecievingCodeForEditPhone
import ir.jalveno.jalveno.view.activity.Register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Signing in and up, logging out, changing the mobile, the Register wizard, a new push token. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppRun() {

    /** From AuthWithPhone: types the mobile, asks for a code and follows to RecievingCode once the code has come back. */
    private fun askCode(mobile: String): RecievingCode {
        val auth = launch() as AuthWithPhone
        auth.findViewById<EditText>(R.id.edtPhonNumber).setText(mobile); idle()
        auth.findViewById<View>(R.id.lltGetCode).performClick()
        val code = follow() as RecievingCode
        until("the code") { server.state.lastCode(mobile) != null && code.isCodeKnown() }
        return code
    }

    private fun RecievingCode.isCodeKnown() = runCatching { recievedVerifyedCode }.isSuccess

    /** A known mobile, its code typed → auth/login → token and id saved → MainActivity, the device saved. */
    @Test
    fun signInWithKnownMobile() {
        val id = server.state.registerUser("09121234567", "Reza").id
        val code = askCode("09121234567")
        assertEquals(View.GONE, code.findViewById<View>(R.id.cntNameBox).visibility)
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(server.state.lastCode("09121234567"))
        until("login") { Saver.myId == id.toString() }
        assertTrue(follow() is MainActivity)
        assertEquals(id, server.state.tokens[Saver.read("token")])
        until("device saved") { synchronized(server.state) { server.state.devices.any { it.userId == id } } }
    }

    /** A new mobile, the name asked for and typed with the code → auth/login → MainActivity, the user made with that name. */
    @Test
    fun signUpWithNewMobile() {
        val code = askCode("09351112233")
        until("name box") { code.findViewById<View>(R.id.cntNameBox).visibility == View.VISIBLE }
        code.findViewById<EditText>(R.id.edtName).setText("Mina Karimi")
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(server.state.lastCode("09351112233"))
        until("login") { Login().isLogin() }
        assertTrue(follow() is MainActivity)
        val user = synchronized(server.state) { server.state.userByMobile("09351112233") }
        assertEquals("Mina Karimi", user.fullname)
        assertEquals(user.id.toString(), Saver.myId)
    }

    /** Profile tab's sign-out → auth/logout drops the session on the server, the token is cleared, Determiner → AuthWithPhone. */
    @Test
    fun logOutFromProfile() {
        val id = server.state.registerUser("09127654321", "Omid").id
        val code = askCode("09127654321")
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(server.state.lastCode("09127654321"))
        until("login") { Login().isLogin() }
        val main = follow()
        until("device saved") { synchronized(server.state) { server.state.devices.any { it.userId == id } } && Saver.getLastDeviceInfo().deviceId != null }
        main.findViewById<View>(R.id.lltProfile).performClick(); idle()
        until("profile") { main.findViewById<TextView>(R.id.txtName)?.text?.toString() == "Omid" }
        main.findViewById<View>(R.id.lltSignOut).performClick()
        until("logged out") { synchronized(server.state) { server.state.devices.none { it.userId == id } && !server.state.tokens.containsValue(id) } }
        assertTrue(!Login().isLogin())
        val started = follow()
        assertEquals("Determiner", started.javaClass.simpleName)
        assertTrue(follow() is AuthWithPhone)
    }

    /** A mobile that isn't 11 digits starting with 09 shows login_error_number and asks for no code. */
    @Test
    fun badMobileIsRefused() {
        val auth = launch() as AuthWithPhone
        val title = auth.findViewById<TextView>(R.id.txtTitle)
        for (bad in listOf("0912123456", "08121234567")) {
            auth.findViewById<EditText>(R.id.edtPhonNumber).setText(bad); idle()
            auth.findViewById<View>(R.id.lltGetCode).performClick(); idle()
            assertEquals(auth.getString(R.string.login_error_number), title.text.toString())
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(synchronized(server.state) { server.state.codes.isEmpty() })
    }

    /** A wrong code: RecievingCode says so, no login is tried and no token saved. */
    @Test
    fun wrongCodeIsRefused() {
        server.state.registerUser("09121230000", "Nima")
        val code = askCode("09121230000")
        val sent = server.state.lastCode("09121230000")
        val wrong = if (sent == "1111") "2222" else "1111"
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(wrong); idle()
        assertEquals("کد تایید صحیح نیست", code.findViewById<TextView>(R.id.txtPhoneToShow).text.toString())
        assertTrue(!Login().isLogin())
        assertEquals(sent, server.state.lastCode("09121230000"))
        assertTrue(synchronized(server.state) { server.state.tokens.isEmpty() })
    }

    /** From the start, signed in: Profile tab → EditProfile → its phone row → EditPhoneNumber. */
    private fun openEditPhone(name: String): Pair<EditProfile, EditPhoneNumber> {
        val main = launch()
        main.findViewById<View>(R.id.lltProfile).performClick(); idle()
        until("profile") { main.findViewById<TextView>(R.id.txtName)?.text?.toString() == name }
        main.findViewById<View>(R.id.lltEditInfo).performClick()
        val edit = follow() as EditProfile
        edit.findViewById<View>(R.id.lltPhoneNumber).performClick()
        return edit to follow() as EditPhoneNumber
    }

    /** Profile → EditProfile → its phone row → EditPhoneNumber → mobile-verify action=edit → RecievingCodeForEditPhone → users/edit saves the new mobile. */
    @Test
    fun changeMobile() {
        val id = signIn("09120001111", "Parisa Ahmadi")
        server.state.users[id]!!.apply { nationalCode = "0013542419"; shaba = "ir820540102680020817909002" }
        val (edit, phone) = openEditPhone("Parisa Ahmadi")
        phone.findViewById<EditText>(R.id.edtPhonNumber).setText("09380002222"); idle()
        phone.findViewById<View>(R.id.lltGetCode).performClick()
        val code = follow() as RecievingCodeForEditPhone
        until("the code") { server.state.lastCode("09380002222") != null && runCatching { code.recievedVerifyedCode }.isSuccess }
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(server.state.lastCode("09380002222"))
        code.findViewById<View>(R.id.lltEnter).performClick(); idle()
        assertTrue(code.isFinishing && phone.isFinishing)
        assertEquals("09380002222", edit.findViewById<TextView>(R.id.txtPhoneNum).text.toString())
        edit.findViewById<View>(R.id.lltEdit).performClick()
        until("saved") { synchronized(server.state) { server.state.users[id]!!.mobile } == "09380002222" }
        until("edit closed") { edit.isFinishing }
    }

    /** Clicks Register's Next until the wizard has moved to [pos], running its fades. */
    private fun Register.next(pos: Int) = until("step $pos") {
        if (!isAnimating) findViewById<View>(R.id.lltNext).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        currentPagePos == pos
    }

    /**
     * The Register wizard (nothing in the app starts it, so it is started here from AuthWithPhone): mobile → the code from
     * mobile-verify action=register → name and a picked avatar → national code → email → auth/register → logged in → MainActivity.
     */
    @Test
    fun registerWizard() {
        val auth = launch()
        auth.startActivity(Intent(auth, Register::class.java))
        val reg = follow() as Register
        reg.findViewById<EditText>(R.id.edtMobileNumber).setText("09187776655")
        reg.next(reg.codePos)
        until("the code") { server.state.lastCode("09187776655") != null }
        reg.findViewById<EditText>(R.id.edtAcceptionCode).setText(server.state.lastCode("09187776655"))
        reg.next(reg.nameImagePos)
        reg.findViewById<EditText>(R.id.edtFirstNameAndLastName).setText("Sahar Rahimi")
        reg.findViewById<View>(R.id.cntImage).performClick()
        val pick = shadowOf(reg).nextStartedActivityForResult
        val png = File(reg.cacheDir, "face.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity   // the picker, answered above
        reg.next(reg.nationalCodePos)
        reg.findViewById<EditText>(R.id.edtNationalNumber).setText("0013542419")
        reg.next(reg.emailPos)
        reg.findViewById<EditText>(R.id.edtGoogleAccount).setText("sahar@mail.example")
        reg.findViewById<View>(R.id.lltNext).performClick()
        until("registered") { Login().isLogin() }
        val main = follow() as MainActivity
        val u = synchronized(server.state) { server.state.userByMobile("09187776655") }
        assertEquals(listOf("Sahar Rahimi", "0013542419", "sahar@mail.example"), listOf(u.fullname, u.nationalCode, u.email))
        assertEquals(u.id, server.state.tokens[Saver.read("token")])
        // the picked avatar went up compressed to a JPEG
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), server.state.files["users/avatars/" + u.avatar]!!.data.take(2))
        // Registered without a shaba: the profile asks for one.
        main.findViewById<View>(R.id.lltProfile).performClick()
        until("the profile") { main.findViewById<TextView>(R.id.txtShaba).text.toString() == "ثبت شبا در ویرایش اطلاعات" }
    }

    /** A new push token while logged in → users/device/save again, the server's device now carries it. */
    @Test
    fun newPushTokenSavesDevice() {
        val id = signIn("09120003333", "Kian")
        launch()
        Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        until("device saved") { synchronized(server.state) { server.state.devices.any { it.userId == id && it.fcmId == "fcm-token-1" } } }
        until("kept") { Saver.getLastDeviceInfo().deviceId == server.state.devices.single().deviceId }
    }

    /** Logged out, a new push token is only kept on the device; the sign-in that follows sends it with the device. */
    @Test
    fun pushTokenWhileLoggedOutWaitsForSignIn() {
        val id = server.state.registerUser("09120004444", "Dara").id
        Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get().onNewToken("fcm-token-2")
        idle()
        assertTrue(synchronized(server.state) { server.state.devices.isEmpty() })
        val code = askCode("09120004444")
        code.findViewById<EditText>(R.id.edtVeriflcationCod).setText(server.state.lastCode("09120004444"))
        until("device saved") { synchronized(server.state) { server.state.devices.any { it.userId == id && it.fcmId == "fcm-token-2" } } }
    }

    /** A new mobile that another user has: RecievingCodeForEditPhone shows the server's refusal and goes back; nothing changes. */
    @Test
    fun changeMobileToTakenOneIsRefused() {
        val id = signIn("09120005555", "Shirin Jafari")
        server.state.registerUser("09120006666", "Other")
        val (edit, phone) = openEditPhone("Shirin Jafari")
        phone.findViewById<EditText>(R.id.edtPhonNumber).setText("09120006666"); idle()
        phone.findViewById<View>(R.id.lltGetCode).performClick()
        val code = follow() as RecievingCodeForEditPhone
        until("refused") { code.isFinishing }
        assertEquals("این شماره موبایل قبلا ثبت شده", ShadowToast.getTextOfLatestToast())
        assertEquals("09120005555", edit.findViewById<TextView>(R.id.txtPhoneNum).text.toString())
        assertNull(server.state.lastCode("09120006666"))
        assertEquals("09120005555", server.state.users[id]!!.mobile)
    }

    /** Register refuses a mobile that is already registered: the server's refusal shows and the wizard stays on its mobile step. */
    @Test
    fun registerWizardRefusesTakenMobile() {
        server.state.registerUser("09187771111", "Taken")
        val auth = launch()
        auth.startActivity(Intent(auth, Register::class.java))
        val reg = follow() as Register
        reg.findViewById<EditText>(R.id.edtMobileNumber).setText("09187771111")
        reg.findViewById<View>(R.id.lltNext).performClick()
        until("refused") { ShadowToast.getTextOfLatestToast() == "این شماره موبایل قبلا ثبت شده" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(reg.mobilePos, reg.currentPagePos)
    }

    /** Register's code step refuses a wrong code: the wizard stays on it and no user is made. */
    @Test
    fun registerWizardRefusesWrongCode() {
        val auth = launch()
        auth.startActivity(Intent(auth, Register::class.java))
        val reg = follow() as Register
        reg.findViewById<EditText>(R.id.edtMobileNumber).setText("09187770000")
        reg.next(reg.codePos)
        until("the code") { server.state.lastCode("09187770000") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val wrong = if (server.state.lastCode("09187770000") == "1111") "2222" else "1111"
        reg.findViewById<EditText>(R.id.edtAcceptionCode).setText(wrong)
        reg.findViewById<View>(R.id.lltNext).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(reg.codePos, reg.currentPagePos)
        assertTrue(synchronized(server.state) { server.state.users.isEmpty() } && !Login().isLogin())
    }
}
