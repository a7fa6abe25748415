/*
 * Lists the top boxes. onViewCreated asks TopBoxListPresenter for them and shows a loading panel,
 * and the answer arrives as a sticky TopBoxListDataPresenter event. That handler removes the
 * event, hides the loader, and then either hides the list when it is empty or fills it through
 * TopBoxesAdapter, whose rows open SingleBoxActivity or a BoxMenuDialog. Lists of ten or more
 * boxes also get a floating button driven by RVScroller. A sticky BoxBackPressed event calls exit
 * on the hosting MainActivity.
 */
package ir.jalveno.jalveno.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.rvscroller.RVScroller
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.TopBoxItem
import ir.jalveno.jalveno.presenter.data.BoxBackPressed
import ir.jalveno.jalveno.presenter.data.TopBoxListDataPresenter
import ir.jalveno.jalveno.presenter.request.TopBoxListPresenter
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.adapter.TopBoxesAdapter
import ir.jalveno.jalveno.view.custom_view.dialog.BoxMenuDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BestBoxFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned only when a non-empty list arrives; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topBoxesAdapter: TopBoxesAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_best_box, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result can only be handled after onStart registers this fragment. Because the event
        // is sticky, it still reaches the fragment then even if it was posted earlier.
        topBoxPresenter.getTopBoxes()

        requireView().findViewById<ConstraintLayout>(R.id.cntLoadinf).visibility =
            View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).visibility =
            View.GONE


    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Registering here also delivers any sticky BoxBackPressed or TopBoxListDataPresenter
        // events that were posted while the fragment was stopped.
        EventBus.getDefault().register(this)
    }


    /**
     * Removing the sticky event before acting means one back press is handled once, not again on a
     * later register. The cast requires this fragment to be hosted by MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onViewBackPressed(backPressed: BoxBackPressed) {
        EventBus.getDefault().removeStickyEvent(backPressed)

        (activity as MainActivity).exit()

    }

    private var topBoxPresenter = TopBoxListPresenter()


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_TopBoxList(topBoxListDataPresenter: TopBoxListDataPresenter) {

        // Removed before use, so the same list is not delivered again when this fragment registers
        // on a later start.
        EventBus.getDefault().removeStickyEvent(topBoxListDataPresenter)

        requireView().findViewById<ConstraintLayout>(R.id.cntLoadinf).visibility =
            View.GONE

        requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).visibility =
            View.VISIBLE

        // An empty list hides the RecyclerView again right after it was shown above, leaving
        // neither the loader nor the list visible.
        if (topBoxListDataPresenter.lis.size == 0) {

            requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).visibility =
                View.GONE

        } else {

            requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).visibility =
                View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).layoutManager =
                LinearLayoutManager(activity)


            topBoxesAdapter = object : TopBoxesAdapter(topBoxListDataPresenter.lis) {
                override fun onItemClicked(item: TopBoxItem) {

                    val itemClickedIntent =
                        Intent(activity, SingleBoxActivity::class.java)
                    // The box id goes out as an extra keyed by KEY_BOX_ID, read from a new
                    // SingleBoxActivity instance.
                    itemClickedIntent.putExtra(
                        SingleBoxActivity().KEY_BOX_ID, item.itemId
                    )
                    startActivity(itemClickedIntent)
                }

                override fun onItemMenuClicked(item: TopBoxItem) {
                    // The menu dialog for the tapped box is shown through the child fragment
                    // manager.
                    BoxMenuDialog.newInstance(item).show(childFragmentManager, "")
                }

                // Returns false, so a long press does nothing here.
                override fun onItemLongClicked(item: TopBoxItem): Boolean {
                    return false;
                }


            }

            requireView().findViewById<RecyclerView>(R.id.rclTopBoxes).adapter = topBoxesAdapter



            // Same as size >= 10. With 10 boxes the button is shown and the scroll listener is
            // added; with 9 both steps are skipped and the button keeps whatever visibility the
            // layout gives it.
            if (!(topBoxListDataPresenter.lis.size < 10)) {
                requireView().findViewById<FloatingActionButton>(R.id.fabRoot).visibility =
                    View.VISIBLE

                // Wraps the floating button into a scroll listener, which is attached to the list
                // just below.
                var customBuilder =
                    RVScroller.Custom(requireView().findViewById<FloatingActionButton>(R.id.fabRoot), true)
                        .withDelay(-1).build()

                requireView().findViewById<RecyclerView>(R.id.rclTopBoxes)
                    .addOnScrollListener(customBuilder)
            }
        }


    }


}
