/*
 * Shows the winners list, which arrives as a sticky EventBus event, and lets the user search it
 * and open another user's page. The activity registers with EventBus in onStart and unregisters in
 * onStop, so the list handler only runs while the activity is started. The handler builds the
 * adapter, and the search field's text watcher then filters that adapter on every edit.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.presenter.data.WinnersData
import ir.jalveno.jalveno.view.adapter.WinnerFullListAdapter

import kotlinx.android.synthetic.main.activity_winner.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WinnerActivity : AppCompatActivity() {
    var contactAdapter: WinnerFullListAdapter? = null
    /**
     * Built once in onCreate and reused for every item click. Each click overwrites its "keyId"
     * extra before the activity is started.
     */
    private lateinit var singleUser: Intent
    private var contactListIsEmpty = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner)

        singleUser = Intent(this, SingleUser::class.java)

        txtSearch.setOnClickListener {
            toggleSearch()
        }
        img_back.setOnClickListener {
            onBackPressed()
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Nothing is filtered until an event has created the adapter, so edits made before
            // that are ignored.
            override fun afterTextChanged(s: Editable?) {
                if (contactAdapter != null) {
                    contactAdapter!!.filterIt(s.toString())
                }
            }
        })
    }

    fun EditText.showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(2, 0)
        requestFocus()
        setSelection(0)
    }

    /**
     * Hiding the search bar also clears its text. That fires afterTextChanged with an empty
     * string, so the adapter receives an empty filter.
     */
    fun toggleSearch() {
        if (lltSearch.visibility == View.GONE) {
            lltSearch.visibility = View.VISIBLE
        } else {
            lltSearch.visibility = View.GONE
            edtSearch.setText("")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_WinnersList(boxContacts: WinnersData) {
        // Once the sticky event is removed, a later re-registration in onStart does not deliver
        // the same list again.
        EventBus.getDefault().removeStickyEvent(boxContacts)
        // An empty winners list leaves the recycler as it is, with no adapter set.
        if (boxContacts.winners.size > 0) {
            rclWinners.visibility = View.VISIBLE
            rclWinners.layoutManager = LinearLayoutManager(this)

            contactAdapter = object : WinnerFullListAdapter(boxContacts.winners) {
                override fun onItemClicked(item: BoxContacts) {
                    // Clicks on the entry whose id string equals Saver.myId start nothing.
                    if (item.id.toString() != Saver.myId) {
                        singleUser.putExtra("keyId", item.id.toString())
                        startActivity(singleUser)
                    }
                }

                override fun onItemLongClicked(item: BoxContacts): Boolean {
                    return false
                }
            }
            rclWinners.adapter = contactAdapter
            contactListIsEmpty = false
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Registering after super.onStart delivers any pending sticky WinnersData right away, on
        // the main thread.
        EventBus.getDefault().register(this)
    }

}
