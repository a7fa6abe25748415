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
 * A member of a box whose winner method is "vote" votes for one of the remaining members. The
 * members come in as sticky ContactsToSelect; the vote goes back to SingleBoxActivity as sticky
 * ContactVoted, which sends it to the server.
 */
class VoteByMemberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vote_by_member)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_ContactsToSelect(data: ContactsToSelect) {
        findViewById<TextView>(R.id.txtTitle).text = "رای به برنده صندوق ${data.box.title}"

        val rclMembers = findViewById<RecyclerView>(R.id.rclMembers)
        rclMembers.layoutManager = LinearLayoutManager(this)
        rclMembers.adapter = object : ContactsToPickAdapter(data.contacts) {
            override fun onItemClicked(item: TempContact) {
                // Sticky, because SingleBoxActivity is stopped (unregistered) until this one closes.
                EventBus.getDefault().postSticky(ContactVoted(item))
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
    data class ContactVoted(val contact: TempContact)
}
