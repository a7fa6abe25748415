/*
 * Asks for a code in the popup_verify_etebarsanji layout and reports the outcome for a hash passed
 * in at creation. Both buttons dismiss the dialog and post a VerifyResultData on the default
 * EventBus. Close sets isOk to false and yes sets it to true, and each carries the hash and
 * whatever text the code field holds.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ir.jalveno.jalveno.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * a custom dialog that asks the user for a verification code
 */
class VerifyEtebarSanjiDialog : DialogFragment() {


    /**
     * Posted as this nested type, so subscribers must declare
     * VerifyEtebarSanjiDialog.VerifyResultData as their parameter.
     */
    data class VerifyResultData(val isOk: Boolean, val hash: String, val code: String)

    companion object {
        /**
         * The hash is stored under the "desc" key. Only newInstance writes it, and only the click
         * handlers read it.
         */
        private const val KEY_HASH = "desc"
        fun newInstance(hash:String): VerifyEtebarSanjiDialog {
            val fragment = VerifyEtebarSanjiDialog()
            val args = Bundle()
            args.putString(KEY_HASH, hash)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_verify_etebarsanji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val data = arguments
        if (data != null) {
        }

        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
            // A missing hash throws NullPointerException inside the click handler, after the
            // dialog has already been dismissed.
            EventBus.getDefault().post(
                VerifyResultData(
                    isOk = false,
                    hash = arguments?.getString(KEY_HASH) ?: throw NullPointerException(),
                    code = requireView().findViewById<EditText>(R.id.edtCode).text.toString()
                ))
        }

        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(
                VerifyResultData(
                    isOk = true,
                    hash = arguments?.getString(KEY_HASH) ?: throw NullPointerException(),
                    code = requireView().findViewById<EditText>(R.id.edtCode).text.toString()
                ))
        }
    }


    /**
     * Cancelling posts no VerifyResultData, unlike the close button, which posts isOk = false.
     */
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
    fun onVerifyEtebarSanjiDialogAnswered(verifyResultData: VerifyResultData) {
    }

}
