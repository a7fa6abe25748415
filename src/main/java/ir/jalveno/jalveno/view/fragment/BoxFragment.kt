/*
 * Shows a two-page tab view of box lists and wires three text buttons. One opens the box-type
 * selection screen, one opens the top-boxes screen, and one posts DrawerCommandPresenter(true) on
 * the default EventBus. The pager's adapter gets its pages in a fixed order, and the pager then
 * selects index 1. A sticky BoxBackPressed event is consumed on the main thread and makes the host
 * MainActivity exit.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.DrawerCommandPresenter
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.SelectBoxTypeActivity
import ir.jalveno.jalveno.view.activity.TopBoxesActivity
import ir.jalveno.jalveno.view.adapter.MyAndBestViewPagerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoxFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_box, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtAddNewBox).setOnClickListener { openNewBoxActivity() }

        requireView().findViewById<TextView>(R.id.txtAnalyse).setOnClickListener {
            val intent = Intent(context, TopBoxesActivity::class.java)
            startActivity(intent)
        }

        view.findViewById<TextView>(R.id.txtMenuContact)
            .setOnClickListener { EventBus.getDefault().post(DrawerCommandPresenter(true)) }

        // Pages use childFragmentManager, so they belong to this fragment and not to the activity;
        // the 0 goes to the adapter unchanged.
        val boxAdapter = MyAndBestViewPagerAdapter(childFragmentManager, 0)
        boxAdapter.addFragment(BestBoxFragment(), "\u0628\u0631\u062a\u0631\u064a\u0646 \u0635\u0646\u062f\u0648\u0642 \u0647\u0627")
        boxAdapter.addFragment(MyBoxFragment(), "\u0635\u0646\u062f\u0648\u0642 \u0647\u0627\u064a \u0645\u0646")

        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = boxAdapter
        // setupWithViewPager builds the tabs from the pager's current adapter, so the adapter must
        // be set first, as on the line above.
        requireView().findViewById<TabLayout>(R.id.boxTabs).setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        // Index 1 is the second fragment added above, MyBoxFragment, so the screen opens on that
        // page.
        requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
    }

    private fun openNewBoxActivity() {
        val intent = Intent(context, SelectBoxTypeActivity::class.java)
        startActivity(intent)
    }

    /**
     * Being sticky, a BoxBackPressed posted before this subscriber registers still reaches it.
     * Removing the event first stops it being delivered again to later registrants. The cast
     * throws ClassCastException if the host is not a MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onViewBackPressed(backPressed: BoxBackPressed) {
        EventBus.getDefault().removeStickyEvent(backPressed)
        (activity as MainActivity).exit()
    }
}
