package ir.jalveno.jalveno.jobs

import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.view.activity.AuthWithPhone
import ir.jalveno.jalveno.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Determiner forwards to AuthWithPhone when logged out, to MainActivity when a token is saved. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppRun() {
    @Test
    fun loggedOutReachesAuthWithPhone() {
        assertTrue(launch() is AuthWithPhone)
    }

    @Test
    fun loggedInReachesMainActivity() {
        signIn("09120000001", "Sara")
        assertTrue(launch() is MainActivity)
    }
}
