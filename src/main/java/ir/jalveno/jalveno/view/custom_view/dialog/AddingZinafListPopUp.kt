/*
 * A dialog for one box type that lists candidate names, lets the user add or remove names, and
 * runs a lottery over them through network connection classes. `newInstance` puts the title, box
 * id and description into the fragment's arguments, and `onViewCreated` reads them and wires the
 * click listeners. The candidate list arrives as a sticky EventBus `ArrayList<ZinafData>`, which
 * is delivered while the dialog is registered between `onStart` and `onStop`; the first delivery
 * builds the adapter. A successful add or delete posts a sticky `SomthingChanges(true)`. A won
 * lottery posts a sticky `ThereIsNewWinner` and then opens `CallWinnerOfMonth`.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.AddZinafConnection
import ir.jalveno.jalveno.model.connection.DeleteZinafConnection
import ir.jalveno.jalveno.model.connection.LotteryZinafConnection
import ir.jalveno.jalveno.model.connection.entity.AddZinafResponse
import ir.jalveno.jalveno.model.connection.entity.DeleteZinafResponse
import ir.jalveno.jalveno.model.connection.entity.Winner
import ir.jalveno.jalveno.model.connection.entity.WinnerPushData
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.presenter.data.ZinafData
import ir.jalveno.jalveno.view.activity.CallWinnerOfMonth
import ir.jalveno.jalveno.view.activity.MainActivity
import ir.jalveno.jalveno.view.adapter.ZinafanAdapter
import ir.jalveno.jalveno.view.toastLong

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddingZinafListPopUp : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zinaf_adding_list, container, false)
    }

    /**
     * Stays null until the first sticky list is received, so the `!!` in the add and delete
     * success callbacks depends on the list having arrived before the user acts.
     */
    private var zinafanAdapter: ZinafanAdapter? = null
    /**
     * Empty until `onViewCreated` copies the box id from the arguments; the lottery request and
     * `showWinner` both read it.
     */
    private var boxTypeId = ""
    companion object {
        /**
         * Private and exposed only through `getTagBoxType`; nothing in this class changes it.
         */
        private var TagBoxType = "boxTypeFragTag"

        fun getTagBoxType(): String {
            return TagBoxType
        }

        private const val KEY_DESC = "desc"
        private const val KEY_BOX_ID = "boxid"
        private const val KEY_TITLE = "title"

        /**
         * The values go into the arguments `Bundle`, so Android restores them when the fragment is
         * recreated.
         */
        fun newInstance(description: String, boxTypeId: String, Title: String): AddingZinafListPopUp {
            val f = AddingZinafListPopUp()
            // Supply index input as an argument.
            val args = Bundle()
            args.putString(KEY_DESC, description)
            args.putString(KEY_TITLE, Title)
            args.putString(KEY_BOX_ID, boxTypeId)
            f.arguments = args
            return f
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // `toString()` on a nullable result turns a missing key into the literal text "null"
            // instead of throwing.
            requireView().findViewById<TextView>(R.id.txtTitleBox1).text = "قرعه کشی " + arguments?.getString(
                KEY_TITLE
            ).toString()
            boxTypeId = arguments?.getString(KEY_BOX_ID).toString()
            forceAddSubType = arguments?.getString(KEY_DESC).toString()
            // The request starts first and the spinner is switched on right after. Both callbacks
            // return early when the fragment has no view, because the response can arrive after
            // the dialog is gone and `requireView` would then throw.
            requireView().findViewById<ConstraintLayout>(R.id.cntQore).setOnClickListener {
                object : LotteryZinafConnection() {
                    override fun onSuccess(res: Winner?) {
                        if (this@AddingZinafListPopUp.view == null) return
                        loadingOn(false)
                        // A null winner only stops the spinner and shows nothing.
                        if (res != null) {
                            showWinner(res)
                        }
                    }

                    override fun onFailed(s: String) {
                        if (this@AddingZinafListPopUp.view == null) return
                        toastLong(s, requireContext())
                        loadingOn(false)

                    }

                }.doLottery(boxTypeId)
                loadingOn(true)
            }
        }
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.lltAddNewType).setOnClickListener {

            // An empty field shows a short toast asking for a name, and no request is sent.
            if (requireView().findViewById<EditText>(R.id.edtNewZinaf).text.isNullOrEmpty()) {
                Toast.makeText(
                    activity,
                    "لطفا نام کاندید را وارد کنید",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The name is captured before the field is cleared further down, so the failure
                // callback can still restore it.
                val typedName = requireView().findViewById<EditText>(R.id.edtNewZinaf).text.toString()
                object : AddZinafConnection() {
                    override fun onSuccess(res: AddZinafResponse) {
                        // When the view is gone, the adapter is left alone but `SomthingChanges`
                        // is still posted, so other subscribers learn that the list changed.
                        if (this@AddingZinafListPopUp.view == null) { EventBus.getDefault().postSticky(SomthingChanges(true)); return }
                        loadingOn(false)
                        // The new item is taken from the last entry of the returned beneficiaries.
                        // For example, a response with 3 entries uses index 2, and the item is
                        // marked deletable.
                        zinafanAdapter!!.addName(
                            requireView().findViewById(R.id.rclBoxTypes),
                            ZinafData(res.response!!.beneficiaries!![res.response!!.beneficiaries!!.size-1].id.toString(),
                                isDeletable = true,
                                name = res.response!!.beneficiaries!![res.response!!.beneficiaries!!.size-1].name.toString()))

                        EventBus
                            .getDefault()
                            .postSticky(SomthingChanges(true))
                    }

                    override fun onFailed(s: String) {
                        if (this@AddingZinafListPopUp.view == null) return
                        loadingOn(false)
                        toastLong(s, requireContext())
                        val edtNewZinaf = requireView().findViewById<EditText>(R.id.edtNewZinaf)
                        // The name is restored only into an empty field, so text typed while the
                        // request was running is kept.
                        if (edtNewZinaf.text.isNullOrEmpty()) edtNewZinaf.setText(typedName)
                    }
                }.add(
                    arguments?.getString(KEY_BOX_ID).toString(),
                    requireView().findViewById<EditText>(R.id.edtNewZinaf).text.toString()
                )
                loadingOn(true)
                // The field is cleared right away, while the request is still running; if the
                // request fails, the typed name is put back when the field is still empty.
                requireView().findViewById<EditText>(R.id.edtNewZinaf).setText("")
            }
        }
    }

    private var forceAddSubType =
        ""

    /**
     * Builds the winner payload from the box id, the title argument, `hamyariSubTypes[2]`, the
     * winner's id and name, and `type2.name`. Because the event is sticky, a subscriber that
     * registers after `startActivity` still receives it.
     */
    fun showWinner(res: Winner) {
        EventBus
            .getDefault()
            .postSticky(
                MainActivity.ThereIsNewWinner(
                    WinnerPushData(
                        "",
                        "",
                        boxTypeId,
                        arguments?.getString(KEY_TITLE).toString(),
                        BoxTypeDataLocal.hamyariSubTypes[2].toString(),
                        res.id.toString(),
                        "",
                        res.name,
                        "",
                        BoxTypeDataLocal.type2.name
                    )
                )
            )
        requireActivity().startActivity(
            Intent(
                requireActivity(),
                CallWinnerOfMonth::class.java
            )
        )
    }

    /**
     * One spinner toggle is shared by the add, delete and lottery requests. It calls
     * `requireView`, so it needs the view to exist.
     */
    fun loadingOn(isOn: Boolean) {
        if (isOn) {
            requireView().findViewById<TextView>(R.id.txtAddItem).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.prcLoading).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txtAddItem).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.prcLoading).visibility = View.GONE
        }
    }


    /**
     * A cancel, such as back or a touch outside, closes the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here pairs with the registration in `onStart`, so list events are handled
        // only while the dialog is started.
        EventBus.getDefault().unregister(this)

    }

    override fun onStart() {
        // `onStart` runs after `onViewCreated`, so a pending sticky list is delivered on
        // registration while the views already exist.
        EventBus.getDefault().register(this)
        super.onStart()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }


    /**
     * Carries only `true` in every post made here.
     */
    data class SomthingChanges(val changes: Boolean)

    /**
     * Removing the sticky event keeps the same list from being redelivered at the next `onStart`.
     * The layout manager is set only once. While an adapter already exists, later lists are
     * received but do not change what is shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onZinafanRecieved(zinafData: ArrayList<ZinafData>) {
        EventBus.getDefault().removeStickyEvent(zinafData)
        if(requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).layoutManager==null)
        requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).layoutManager =
            LinearLayoutManager(context)
        if (zinafanAdapter == null) {
            zinafanAdapter = object : ZinafanAdapter(zinafData) {
                // The spinner is switched on after the delete request starts, and both callbacks
                // switch it off.
                override fun onItemRemoveClick(zinafData: ZinafData) {
                    object : DeleteZinafConnection() {
                        override fun onSuccess(res: DeleteZinafResponse) {
                            // As with adding, a missing view skips the adapter update but still
                            // posts `SomthingChanges`.
                            if (this@AddingZinafListPopUp.view == null) { EventBus.getDefault().postSticky(SomthingChanges(true)); return }
                            loadingOn(false)
                            zinafanAdapter!!.deleteZinaf(
                                zinafData.id.toInt()
                            )
                            EventBus
                                .getDefault()
                                .postSticky(SomthingChanges(true))


                        }

                        override fun onFailed(s: String) {
                            // A failed delete only stops the spinner; unlike a failed add, no
                            // message is shown.
                            if (this@AddingZinafListPopUp.view == null) return
                            loadingOn(false)

                        }
                    }.delete(arguments?.getString(KEY_BOX_ID).toString(), zinafData.id)
                    loadingOn(true)
                }

                // The lottery button is enabled only when at least two candidates exist
                override fun onItemCount(count: Int) {

                    // `cntQore` and `cntQoreOff` are swapped only when the count crosses the
                    // threshold. A count of 1 while `cntQore` is visible hides it and shows
                    // `cntQoreOff`. A count of 3 while it is hidden shows it again. A count of 5
                    // while it is visible changes nothing.
                    if (requireView().findViewById<ConstraintLayout>(R.id.cntQore).visibility == View.VISIBLE) {
                        if (count < 2) {
                            requireView().findViewById<ConstraintLayout>(R.id.cntQore).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.cntQoreOff).visibility =
                                View.VISIBLE
                        }

                    } else {
                        if (count >= 2) {
                            requireView().findViewById<ConstraintLayout>(R.id.cntQore).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.cntQoreOff).visibility =
                                View.GONE
                        }
                    }
                }
            }
            // The adapter is attached only once, when it is created.
            requireView().findViewById<RecyclerView>(R.id.rclBoxTypes).adapter = zinafanAdapter

        }

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onViewSomeThingChanges(changes: SomthingChanges) {


    }

}
