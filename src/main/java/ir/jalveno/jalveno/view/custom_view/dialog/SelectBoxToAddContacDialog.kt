/*
 * Shows the user's boxes so one can be picked. The list is requested through BoxListPresenter and
 * arrives as a sticky EventBus event. onViewCreated starts the request and onStart registers the
 * fragment; because the subscriber is sticky, a list posted before registration is still delivered
 * when the fragment registers. The subscriber shows either the list or the cntRoot layout. Tapping
 * a box closes the dialog and posts that box back as a sticky BoxItem.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.presenter.data.BoxListDataPresenter
import ir.jalveno.jalveno.presenter.request.BoxListPresenter
import ir.jalveno.jalveno.view.adapter.BoxesToSelectAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectBoxToAddContacDialog : DialogFragment() {

    /**
     * Set only by the list subscriber, so reading it before the first list event throws.
     */
    private lateinit var localBoxes: BoxListDataPresenter

    /**
     * Built on the first non-empty list and reused afterwards, so it keeps the list it was built
     * with.
     */
    private var myBoxesAdapter: BoxesToSelectAdapter? = null
    private var boxListPresenter: BoxListPresenter = BoxListPresenter()

    companion object {
        var tagMyBoxes = "myBoxes"
            private set
        private const val KEY_TITLE = "title"
        private const val KEY_BOX_ID = "id"
        private const val KEY_DESC = "desc"

        fun newInstance(): SelectBoxToAddContacDialog {
            val fragment = SelectBoxToAddContacDialog()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_myboxes_list, container, false)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_BoxListForSelection(boxListDataPresenter: BoxListDataPresenter) {
        // Removing the sticky copy keeps it from being replayed to the next subscriber that
        // registers for this type, such as a later opening of this dialog.
        EventBus.getDefault().removeStickyEvent(boxListDataPresenter)
        localBoxes = boxListDataPresenter
        requireView().findViewById<ProgressBar>(R.id.prcLoadingMyBoxes).visibility = View.GONE
        // Example: an empty list hides rclMyBoxes and shows cntRoot, while a list of three boxes
        // shows rclMyBoxes and hides cntRoot.
        if (localBoxes.lis.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.rclMyBoxes).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cntRoot).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rclMyBoxes).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cntRoot).visibility = View.GONE
            // The layout manager is set only once, so repeated list events do not replace it.
            if (requireView().findViewById<RecyclerView>(R.id.rclMyBoxes).layoutManager == null)
                requireView().findViewById<RecyclerView>(R.id.rclMyBoxes).layoutManager =
                    LinearLayoutManager(context)
            if (myBoxesAdapter == null) {
                myBoxesAdapter = object : BoxesToSelectAdapter(localBoxes.lis) {
                    override fun onItemClicked(item: BoxItem) {
                        dismiss()
                        // Posted sticky so that a subscriber which registers after this dialog
                        // closes still gets the chosen box.
                        EventBus.getDefault().postSticky(item)
                    }

                    override fun onItemLongClicked(item: BoxItem): Boolean {
                        dismiss()
                        EventBus.getDefault().postSticky(item)
                        // The false result is passed back to the adapter unchanged.
                        return false
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rclMyBoxes).adapter = myBoxesAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The answer to this request comes back as the sticky BoxListDataPresenter event handled
        // above. It can reach this fragment only after onStart registers it.
        boxListPresenter.getBoxes(true)

        requireView().findViewById<TextView>(R.id.txtTitleBox1).text = "صندوق های من"
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener{
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxSelected(boxData: BoxItem) {
    }

}
