/*
 * Shows a list of top boxes: onCreate asks TopBoxListPresenter for them and shows a loading view,
 * and the list arrives later as a TopBoxListDataPresenter event on the main thread. The activity
 * is registered on the default EventBus only between onStart and onStop. Because the subscription
 * is sticky, a result posted as a sticky event before registration is still delivered. The handler
 * then hides the loader and builds the adapter, whose item clicks open SingleBoxActivity, and it
 * adds a scroll-to-top button for long lists.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.rvscroller.RVScroller

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.TopBoxItem
import ir.jalveno.jalveno.presenter.data.TopBoxListDataPresenter
import ir.jalveno.jalveno.presenter.request.TopBoxListPresenter
import ir.jalveno.jalveno.view.adapter.TopBoxesAdapter
import ir.jalveno.jalveno.view.toastShort

import kotlinx.android.synthetic.main.activity_top_boxes.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopBoxesActivity : AppCompatActivity() {

    private val topBoxPresenter = TopBoxListPresenter()
    private lateinit var topBoxesAdapter:TopBoxesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_boxes)

        topBoxPresenter.getTopBoxes()

        cntLoadinf.visibility = View.VISIBLE
        rclTopBoxes.visibility = View.GONE


        txtBackTopBox.setOnClickListener { onBackPressed() }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_TopBoxList(topBoxListDataPresenter: TopBoxListDataPresenter) {
        // Removing the sticky event stops EventBus from delivering the same list again on the next
        // onStart, which would rebuild the adapter.
        EventBus.getDefault().removeStickyEvent(topBoxListDataPresenter)

        cntLoadinf.visibility = View.GONE
        rclTopBoxes.visibility = View.VISIBLE

        // With an empty list, both the loader and the list end up hidden.
        if (topBoxListDataPresenter.lis.size == 0){
            rclTopBoxes.visibility = View.GONE
        }else{
            rclTopBoxes.visibility = View.VISIBLE

            rclTopBoxes.layoutManager = LinearLayoutManager(this)
            topBoxesAdapter = object : TopBoxesAdapter(topBoxListDataPresenter.lis){
                override fun onItemClicked(item: TopBoxItem) {
                    var intent = Intent(this@TopBoxesActivity,SingleBoxActivity::class.java)
                    // The clicked item's itemId is passed under SingleBoxActivity's KEY_BOX_ID
                    // extra.
                    intent.putExtra(SingleBoxActivity().KEY_BOX_ID,item.itemId)
                    startActivity(intent)
                }

                override fun onItemLongClicked(item: TopBoxItem): Boolean {
                    // Returning false leaves the long click unconsumed.
                    return false
                }

                override fun onItemMenuClicked(item: TopBoxItem) {
                    toastShort("click !!",this@TopBoxesActivity)
                }


            }
            rclTopBoxes.adapter = topBoxesAdapter

                // show the scroll-to-top button only for longer lists
                if (topBoxListDataPresenter.lis.size >= 10){
                    fabRoot.visibility = View.VISIBLE
                    // The built RVScroller is attached as a scroll listener of rclTopBoxes, so it
                    // drives fabRoot as the list scrolls.
                    RVScroller.Custom(fabRoot,true).withDelay(-1).build()
                            .let { root ->
                                with(rclTopBoxes){ addOnScrollListener(root) }
                            }
                }

            }
        }

    }
