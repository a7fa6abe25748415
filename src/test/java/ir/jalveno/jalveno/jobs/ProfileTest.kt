/*
 * Opens EditProfile from the Profile tab, fills in its fields, returns a picked image through the
 * shadow activity result and saves, then checks what the server stored in users and files and what
 * the profile shows. openEditProfile returns the main activity too, so a test can check the
 * profile tab after EditProfile has finished. The refused edits are checked through
 * TextInputLayout errors while the activity stays open.
 */
package ir.jalveno.jalveno.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ir.jalveno.jalveno.AppRun
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.view.activity.EditProfile
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Editing the profile from the Profile tab, and the edits EditProfile refuses. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppRun() {
    @get:Rule val tmp = TemporaryFolder()

    private fun openEditProfile(): Pair<Activity, EditProfile> {
        val main = launch()
        main.findViewById<View>(R.id.lltProfile).performClick()
        // The edit entry is enabled only once the profile has loaded, so clicking it before then
        // would not open EditProfile.
        until("profile") { main.findViewById<View>(R.id.lltEditInfo)?.isEnabled == true }
        main.findViewById<View>(R.id.lltEditInfo).performClick()
        return main to follow() as EditProfile
    }

    private fun field(a: Activity, layout: Int) = a.findViewById<TextInputLayout>(layout)

    /**
     * Writes a solid 4 by 4 ARGB bitmap as a PNG; the quality argument has no effect for PNG,
     * which is lossless.
     */
    private fun png(): File {
        val f = tmp.newFile("face.png")
        val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    @Test
    fun editProfileSavedAndShown() {
        val id = signIn("09120000007", "Old Name")
        val (main, edit) = openEditProfile()
        assertEquals("Old Name", field(edit, R.id.edtLayoutFirstNameAndLastNameEdit).editText!!.text.toString())
        assertEquals("09120000007", edit.findViewById<TextView>(R.id.txtPhoneNum).text.toString())
        field(edit, R.id.edtLayoutFirstNameAndLastNameEdit).editText!!.setText("Neda Karimi")
        field(edit, R.id.edtLayoutNationalNumberEdit).editText!!.setText("0012345679")
        edit.findViewById<EditText>(R.id.edtIdCardNumber).setText("6037991234567890")
        // The shaba is typed without its prefix, and the server stores it with "ir" in front, as
        // the later check shows.
        edit.findViewById<EditText>(R.id.edtShabaNumber).setText("120000000000000000000001")
        field(edit, R.id.edtLayoutGoogleAccountEdit).editText!!.setText("neda@mail.example")
        edit.findViewById<View>(R.id.cntImageEdit).performClick()
        // The image click starts a chooser for a result; its EXTRA_INTENT holds the inner
        // GET_CONTENT intent.
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val image = png()
        // Hands the file URI back as if the user had picked it.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        edit.findViewById<View>(R.id.lltEdit).performClick()
        until("saved") { edit.isFinishing }
        val u = server.state.users[id]!!
        assertEquals(listOf("Neda Karimi", "0012345679", "6037991234567890", "ir120000000000000000000001", "neda@mail.example", "09120000007"),
            listOf(u.fullname, u.nationalCode, u.creditCard, u.shaba, u.email, u.mobile))
        // the app sends the picked image recompressed as a JPEG
        val sent = server.state.files["users/avatars/" + u.avatar]!!.data
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), sent.take(2))
        until("profile shows the edit") { main.findViewById<TextView>(R.id.txtName).text.toString() == "Neda Karimi" }
        assertEquals("ir120000000000000000000001", main.findViewById<TextView>(R.id.txtShaba).text.toString())
        // the avatar URL the profile hands to Glide (Glide's network load does not finish under Robolectric)
        assertTrue(Saver.getDefaultProfileInfo()!!.responseForDetails!!.avatar.toString().endsWith("/uploads/users/avatars/" + u.avatar))
    }

    // A user without a shaba saves the national code alone, as the credit check asks.
    @Test
    fun nationalCodeSavedWithoutShaba() {
        val id = signIn("09120000009", "No Shaba")
        val (_, edit) = openEditProfile()
        field(edit, R.id.edtLayoutNationalNumberEdit).editText!!.setText("0012345679")
        edit.findViewById<View>(R.id.lltEdit).performClick()
        until("saved") { edit.isFinishing }
        // The shaba stays null because none was typed.
        assertEquals(listOf("0012345679", null), server.state.users[id]!!.let { listOf(it.nationalCode, it.shaba) })
    }

    @Test
    fun editProfileRefusesBadNationalCodeAndEmptyName() {
        val id = signIn("09120000008", "Kept Name")
        val (_, edit) = openEditProfile()
        edit.findViewById<EditText>(R.id.edtShabaNumber).setText("120000000000000000000001")
        // A code ending in 8 is refused where the same digits ending in 9 are accepted. The error
        // shows on the national code field only.
        field(edit, R.id.edtLayoutNationalNumberEdit).editText!!.setText("0012345678")
        edit.findViewById<View>(R.id.lltEdit).performClick(); idle()
        assertEquals("كد ملي نامعتبر است", field(edit, R.id.edtLayoutNationalNumberEdit).error)
        assertNull(field(edit, R.id.edtLayoutFirstNameAndLastNameEdit).error)
        field(edit, R.id.edtLayoutNationalNumberEdit).editText!!.setText("0012345679")
        // The second attempt has a valid code and an empty name, so the error moves to the name
        // field.
        field(edit, R.id.edtLayoutFirstNameAndLastNameEdit).editText!!.setText("")
        edit.findViewById<View>(R.id.lltEdit).performClick(); idle()
        assertNotNull(field(edit, R.id.edtLayoutFirstNameAndLastNameEdit).error)
        assertNull(field(edit, R.id.edtLayoutNationalNumberEdit).error)
        // The activity stays open after both refusals, and the server still holds only the
        // original name.
        assertFalse(edit.isFinishing)
        val u = server.state.users[id]!!
        assertEquals(listOf("Kept Name", null, null), listOf(u.fullname, u.nationalCode, u.shaba))
    }
}
