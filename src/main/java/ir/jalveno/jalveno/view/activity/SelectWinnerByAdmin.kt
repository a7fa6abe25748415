package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.Box
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.view.adapter.ContactsToPickAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The admin of a box whose winner method is "selection" picks this period's winner from the
 * remaining members. The members come in as sticky ContactsToSelect; the choice goes back to
 * SingleBoxActivity as sticky ContactSelectedToWin, which sends it to the server.
 */
class SelectWinnerByAdmin : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_winner_by_admin)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsToSelect(data: ContactsToSelect) {
        findViewById<TextView>(R.id.txtTitle).text = "انتخاب برنده صندوق ${data.box.title}"

        val rclMembers = findViewById<RecyclerView>(R.id.rclMembers)
        rclMembers.layoutManager = LinearLayoutManager(this)
        rclMembers.adapter = object : ContactsToPickAdapter(data.contacts) {
            override fun onItemClicked(item: TempContact) {
                // Sticky, because SingleBoxActivity is stopped (unregistered) until this one closes.
                EventBus.getDefault().postSticky(ContactSelectedToWin(item))
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        if (isFinishing) EventBus.getDefault().removeStickyEvent(ContactsToSelect::class.java)
        super.onDestroy()
    }

    data class ContactsToSelect(val contacts: ArrayList<TempContact>, val box: Box)
    data class ContactSelectedToWin(val contact: TempContact)
}
