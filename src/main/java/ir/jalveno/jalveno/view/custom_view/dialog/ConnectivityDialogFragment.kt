/*
 * Shows a connectivity alert as a dialog whose description, submit label and icon come from the
 * argument Bundle built by newInstance. It reports how the user left the dialog by posting a
 * ConnectivityAlertResultData on the default EventBus. Each exit path dismisses the dialog first
 * and then posts three booleans, exactly one of them true: submit sets the first, close the
 * second, and cancelling the third. The fragment is registered on the bus only between onStart and
 * onStop.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.ConnectivityAlertResultData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConnectivityDialogFragment : DialogFragment() {

    companion object {
        /**
         * The three tags are held in private vars behind read-only getters, so other classes can
         * read them but not reassign them.
         */
        private var Generic = "for all fragment"
        val generic: String
            get() = Generic
        private var TagContact = "contactFragNet"
        val tagContact: String
            get() = TagContact
        private var TagProFrag = "proFragNEt"
        val tagProFrag: String
            get() = TagProFrag
        private const val KEY_ICON = "icon"
        private const val KEY_DESC = "desc"
        private const val KEY_SUBMIT_TEXT = "subText"

        /**
         * Values go into the argument Bundle rather than a constructor, so the framework can
         * re-create the fragment with the same values through its no-argument constructor.
         */
        fun newInstance(
            iconRes: Int,
            description: String,
            submitButtonText: String
        ): ConnectivityDialogFragment {
            val fragment = ConnectivityDialogFragment()
            val args = Bundle()
            args.putInt(KEY_ICON, iconRes)
            args.putString(KEY_DESC, description)
            args.putString(KEY_SUBMIT_TEXT, submitButtonText)
            fragment.arguments = args
            return fragment
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.popup_connectivity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // getString returns null for a missing key, and calling toString on that null makes
            // the label show the text "null".
            requireView().findViewById<TextView>(R.id.txtRules).text = arguments?.getString(KEY_DESC).toString()
            requireView().findViewById<TextView>(R.id.txtSubmit).text =
                arguments?.getString(KEY_SUBMIT_TEXT)
                    .toString()

            // The stored int is handed to Glide as a drawable resource id.
            Glide.with(this).load(arguments?.getInt(KEY_ICON)).into(requireView().findViewById<ImageView>(R.id.imgIcon))
        }


        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {

            dismiss()
            // Close posts (false, true, false), after the dialog has already been told to dismiss.
            EventBus.getDefault().post(
                ConnectivityAlertResultData(
                    false,
                    true,
                    false
                )
            )
        }

        requireView().findViewById<TextView>(R.id.txtSubmit).setOnClickListener {

            dismiss()
            EventBus.getDefault().post(
                ConnectivityAlertResultData(
                    true,
                    false,
                    false
                )
            )

        }
    }

    /**
     * Runs when the dialog is cancelled, for example by back press, rather than answered by a
     * button; (false, false, true) is the only outcome that sets the third flag.
     */
    override fun onCancel(dialog: DialogInterface) {

        dismiss()
        EventBus.getDefault().post(
            ConnectivityAlertResultData(
                false,
                false,
                true
            )
        )

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        // Registration here pairs with the unregister in onStop.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivityDialogAnswered(connectivityAlertResultData: ConnectivityAlertResultData) {

    }
    /**
     * Returns the framework's default dialog unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }
}
