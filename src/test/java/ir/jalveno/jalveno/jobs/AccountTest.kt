package ir.jalveno.jalveno.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.view.activity.AuthWithPhone
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.RecievingCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2-J7: signing in and up, logging out, changing the mobile, the Register wizard, a new push token. */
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

    /** J2: a known mobile, its code typed → auth/login → token and id saved → MainActivity, the device saved. */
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
}
