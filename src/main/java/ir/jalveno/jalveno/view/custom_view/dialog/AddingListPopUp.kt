/*
 * A dialog lists the subtypes of one box type, lets the user add a typed subtype, and posts the
 * tapped subtype on the default EventBus before closing. newInstance stores the title, box type id
 * and description in the arguments. onViewCreated reads them, picks the subtype list, builds the
 * adapter once and binds it to the RecyclerView. The fragment is registered on the bus from
 * onStart to onStop.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData
import ir.jalveno.jalveno.view.adapter.BoxTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddingListPopUp : DialogFragment() {
    private var boxTypesAdapter: BoxTypeAdapter? = null
    /**
     * Stays "" unless arguments were supplied, which selects the madarkharj list's else branch
     * only when arguments exist at all.
     */
    private var boxTypeId: String = ""
    private var forceAddSubType: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_adding_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            requireView().findViewById<TextView>(R.id.txtTitleBox1).text = arguments?.getString(KEY_TITLE).toString()
            // Calling toString on a missing key's null gives the text "null", not "", so a missing
            // description still counts as non-empty below.
            boxTypeId = arguments?.getString(KEY_BOX_TYPE_ID).toString()
            forceAddSubType = arguments?.getString(KEY_DESC).toString()
            // The layout manager is set only if absent, so a reused RecyclerView keeps its
            // existing one.
            if (requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).layoutManager == null)
                requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).layoutManager = LinearLayoutManager(context)

            // The adapter is built only once per fragment instance, so if the view is recreated,
            // the same adapter and its added entries are rebound.
            if (boxTypesAdapter == null) {
                // "2" selects hamyari and "1" selects qarzHasane; any other id, such as "3" or "",
                // falls to madarkharj.
                val finaSubTypes: ArrayList<BoxSubTypeData> = when (boxTypeId) {
                    "2" -> BoxTypeDataLocal.hamyariSubTypes
                    "1" -> BoxTypeDataLocal.qarzHasaneSubTypes
                    else -> BoxTypeDataLocal.madarkharjSubTypes
                }

                boxTypesAdapter = object : BoxTypeAdapter(finaSubTypes) {
                    override fun onItemClicked(item: BoxSubTypeData) {
                        // The tapped item is posted before dismissing, so subscribers receive it
                        // even though the dialog is closing.
                        EventBus.getDefault().post(item)
                        dismiss()
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).adapter = boxTypesAdapter
        }
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener { dismiss() }
        requireView().findViewById<LinearLayout>(R.id.lltAddNewType).setOnClickListener {
            // Adding is ignored for empty text, and also when no arguments were given, because the
            // adapter then stays null.
            if (requireView().findViewById<EditText>(R.id.edtNewType).text.toString() != "" && boxTypesAdapter != null)
                // User-typed entries pass true, while the description-forced entry below passes
                // false.
                boxTypesAdapter!!.addNewType(true, requireView().findViewById<EditText>(R.id.edtNewType).text.toString())
        }

        // A non-empty description is added as a subtype automatically each time the view is
        // created.
        if (forceAddSubType != "")
            if (boxTypesAdapter != null)
                boxTypesAdapter!!.addNewType(false, forceAddSubType)
    }

    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        // Registration happens before super.onStart and is undone in onStop, so the bus holds this
        // fragment only while it is started.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBoxTypeSelected(boxTypeData: BoxSubTypeData) {

    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_DESC = "desc"
        private const val KEY_BOX_TYPE_ID = "id"
        val tagBoxType = "boxTypeFragTag"
        fun newInstance(description: String, boxTypeId: String, Title: String): AddingListPopUp {
            val fragment = AddingListPopUp()
            val args = Bundle()
            args.putString(KEY_DESC, description)
            args.putString(KEY_TITLE, Title)
            args.putString(KEY_BOX_TYPE_ID, boxTypeId)
            fragment.arguments = args
            return fragment
        }
    }

}
