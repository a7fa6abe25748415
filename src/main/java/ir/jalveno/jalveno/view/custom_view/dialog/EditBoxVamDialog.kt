/*
 * Lets the user edit a requested amount and an installment count for one box, shows the monthly
 * installment as they type, and sends the edit through EditSubmitVam. newInstance packs the box
 * id, description, amount and count into the fragment arguments. onViewCreated reads them to
 * prefill the fields and wires the close and submit buttons. Every outcome dismisses the dialog
 * and posts an EditBoxResultData on the default EventBus. The success flag is true and the
 * submitted values are sent only after a successful request; closing or a failed request sends
 * false with the original argument values.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.connection.EditSubmitVam
import ir.jalveno.jalveno.model.connection.entity.EditVamBoxResponse
import ir.jalveno.jalveno.presenter.data.EditBoxResultData
import ir.jalveno.jalveno.view.custom_view.MoneyEditText

import me.abhinay.input.CurrencySymbols

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditBoxVamDialog : DialogFragment() {
    /**
     * Guards against a second request while one is in flight: the submit tap sets it false, and
     * both onSuccess and onFailed set it back to true.
     */
    var canSendRequest: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.edit_vam_dialog, container, false)
    }

    /**
     * Parses the string as an Int and formats it with grouping separators for the default locale,
     * so "1500000" becomes "1,500,000" under an English locale. An empty string, a non-digit or a
     * value past Int range throws NumberFormatException.
     */
    fun convertToCostFormat(s: String): String {
        return String.format("%,d", s.toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the fields stay empty and no watchers are attached, but the close and
        // submit listeners below are still set.
        if (arguments != null) {
            // The money field's formatting options are applied before its text is set on the
            // following lines.
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .setCurrency(CurrencySymbols.NONE)
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .setDecimals(false)
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .setSeparator(",")
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .setSpacing(false)
            // A missing key makes getString return null, and toString turns that into the text
            // "null".
            requireView().findViewById<TextView>(R.id.txtRules).text =
                requireArguments().getString(KEY_DESC).toString()
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .setText(requireArguments().getString(KEY_MABLAGH_TEXT).toString())
            requireView().findViewById<EditText>(R.id.edtInstallmentCount)
                .setText(requireArguments().getString(KEY_TEDADQEST_TEXT).toString())

            // Monthly installment = requested amount / installment count
            requireView().findViewById<TextView>(R.id.txtMahane).text = convertToCostFormat(
                (requireView()
                    .findViewById<MoneyEditText>(R.id.edtReqDept)
                    .getCleanStringValue().toString()
                    .toInt() / requireView()
                    .findViewById<EditText>(R.id.edtInstallmentCount).text.toString()
                    .toInt()).toString()
            )
            requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Integer division drops the remainder, so 1,000,000 / 12 shows 83,333. An
                        // empty field, a zero count or an unparsable value throws, and the catch
                        // leaves txtMahane showing its previous figure.
                        try {

                            requireView().findViewById<TextView>(R.id.txtMahane).text =
                                convertToCostFormat(
                                    (requireView()
                                        .findViewById<MoneyEditText>(R.id.edtReqDept)
                                        .getCleanStringValue().toString()
                                        .toInt() / requireView()
                                        .findViewById<EditText>(R.id.edtInstallmentCount).text.toString()
                                        .toInt()).toString()
                                )
                        } catch (_: Exception) {

                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })
            // Repeats the same calculation, so editing either field refreshes the monthly figure.
            requireView().findViewById<EditText>(R.id.edtInstallmentCount)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            requireView().findViewById<TextView>(R.id.txtMahane).text =
                                convertToCostFormat(
                                    (requireView()
                                        .findViewById<MoneyEditText>(R.id.edtReqDept)
                                        .getCleanStringValue().toString()
                                        .toInt() / requireView()
                                        .findViewById<EditText>(R.id.edtInstallmentCount).text.toString()
                                        .toInt()).toString()
                                )
                        } catch (_: Exception) {

                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })
        }
        // Closing reports no change: the flag is false and the amount and count are the original
        // argument values, not whatever was typed.
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(
                EditBoxResultData(
                    arguments?.getString(
                        KEY_BOX_ID
                    ).toString(),
                    false,
                    arguments?.getString(KEY_MABLAGH_TEXT).toString(),
                    arguments?.getString(KEY_TEDADQEST_TEXT).toString()
                )
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.cntSubmit).setOnClickListener {
            if (canSendRequest) {
                // The flag is cleared first, so further taps do nothing until a callback restores
                // it; the label is hidden and the spinner shown meanwhile.
                canSendRequest = false
                requireView().findViewById<TextView>(R.id.txtSubmit).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.prcLoading).visibility = View.VISIBLE
                // Captured at tap time so the success event reports exactly the values sent, not
                // what the fields hold when the response arrives.
                val submittedMablagh = requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                    .getCleanStringValue().toString()
                val submittedTedadQest =
                    requireView().findViewById<EditText>(R.id.edtInstallmentCount).text.toString()
                object : EditSubmitVam() {
                    // The callbacks use view?. because the response may arrive after the dialog's
                    // view is destroyed, where requireView would throw.
                    override fun onSuccess(multiContactsCreatedResponse: EditVamBoxResponse?) {
                        canSendRequest = true
                        view?.findViewById<TextView>(R.id.txtSubmit)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ProgressBar>(R.id.prcLoading)?.visibility =
                            View.GONE
                        dismiss()
                        // The posted result carries the amount and count just submitted.
                        EventBus.getDefault().post(
                            EditBoxResultData(
                                arguments?.getString(KEY_BOX_ID).toString(),
                                true,
                                submittedMablagh,
                                submittedTedadQest
                            )
                        )
                    }

                    // A failure posts the same payload as closing, so a subscriber cannot tell a
                    // failed request from a plain close by this event.
                    override fun onFailed(s: String) {
                        canSendRequest = true
                        view?.findViewById<TextView>(R.id.txtSubmit)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ProgressBar>(R.id.prcLoading)?.visibility =
                            View.GONE
                        dismiss()
                        EventBus.getDefault().post(
                            EditBoxResultData(
                                arguments?.getString(KEY_BOX_ID).toString(),
                                false,
                                arguments?.getString(KEY_MABLAGH_TEXT).toString(),
                                arguments?.getString(KEY_TEDADQEST_TEXT).toString()
                            )
                        )
                    }
                }.editSubmit(
                    arguments?.getString(KEY_BOX_ID).toString(),
                    requireView().findViewById<MoneyEditText>(R.id.edtReqDept)
                        .getCleanStringValue(),
                    requireView().findViewById<EditText>(R.id.edtInstallmentCount).text.toString()
                )
            }
        }
    }

    /**
     * Cancelling, for example by a back press or an outside touch, only dismisses; unlike the
     * close button it posts no EditBoxResultData.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    /**
     * Pairs with the register call in onStart, so this fragment receives events only while it is
     * started.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        // EventBus.register throws if the class has no @Subscribe method; onEditAcceptedBoxVam
        // provides one.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    /**
     * Returns the default dialog unchanged; the layout comes entirely from onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    /**
     * Because this fragment is registered for EditBoxResultData, its own posts can reach this
     * handler while it is started; the empty body ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditAcceptedBoxVam(editBoxResultData: EditBoxResultData) {

    }

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and onViewCreated and the
         * callbacks, which read them back.
         */
        private const val KEY_DESC = "desc"
        private const val KEY_MABLAGH_TEXT = "mablagh"
        private const val KEY_TEDADQEST_TEXT = "tedadqest"
        private const val KEY_BOX_ID = "id"

        var TAG = "editBoxVam"
        /**
         * All four values are stored as strings; mablagh and tedadQest must be plain integers for
         * the monthly figure, e.g. "1200000" and "12" give 100,000.
         */
        fun newInstance(
            description: String, mablagh: String, tedadQest: String, boxId: String
        ): EditBoxVamDialog {
            val fragment = EditBoxVamDialog()
            val bundle = Bundle()
            bundle.putString(KEY_BOX_ID, boxId)
            bundle.putString(KEY_DESC, description)
            bundle.putString(KEY_MABLAGH_TEXT, mablagh)
            bundle.putString(KEY_TEDADQEST_TEXT, tedadQest)
            fragment.arguments = bundle
            return fragment
        }
    }
}
