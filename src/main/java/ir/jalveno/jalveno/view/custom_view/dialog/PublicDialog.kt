/*
 * Shows a yes/no confirmation popup for either a contact or a box, built from string arguments and
 * answered over the default EventBus. A factory packs the icon, description, button texts and one
 * id into the fragment arguments, and onViewCreated reads them back to fill the popup_acception
 * layout and pick the icon. Pressing yes or no dismisses the dialog and then posts both an
 * AlertResultData and an AlertDeleteResultData with the answer, so subscribers use isAnswerOf to
 * tell answers apart. The fragment registers with EventBus in onStart and unregisters in onStop.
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
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.AlertDeleteResultData
import ir.jalveno.jalveno.presenter.data.AlertResultData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublicDialog : DialogFragment() {

    /**
     * Callers can read these tags but not reassign them. DELETE_BOX_TAG also works as an icon
     * value that selects the bundled delete drawable in onViewCreated.
     */
    companion object {
        var TagContact = "contactFragNet"
            private set
        var DELETE_BOX_TAG = "boxDelete"
            private set
        var TagProFrag = "proFragNEt"
            private set
        private const val KEY_ICON = "icon"
        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        private const val KEY_CONTACT_ID = "id"
        private const val KEY_DESC = "desc"
        private const val KEY_BOX_ID = "Boxid"
        /**
         * Builds the contact variant. The id goes under "id" and "Boxid" stays unset, so the
         * AlertDeleteResultData this dialog posts carries the text "null" as its box id.
         */
        fun newInstance(
            iconRes: String,
            description: String,
            yesButton: String,
            noButton: String,
            contactId: String
        ): PublicDialog {
            val fragment = PublicDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_CONTACT_ID, contactId)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, noButton)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Box variant of newInstance. Here "id" stays unset, so the posted AlertResultData carries
         * "null" as its contact id.
         */
        fun newInstanceBox(
            iconRes: String,
            description: String,
            yesButton: String,
            noButton: String,
            boxId: String
        ): PublicDialog {
            val fragment = PublicDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_BOX_ID, boxId)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, noButton)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * True while the answer being posted comes from the dialog shown under [tag] in
         * [fragmentManager]: its buttons close it before they post, so it is still there but no
         * longer showing. A subscriber acts on its own dialog's answer only.
         */
        fun isAnswerOf(fragmentManager: FragmentManager, tag: String) =
            (fragmentManager.findFragmentByTag(tag) as? PublicDialog)?.dialog?.isShowing == false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_acception, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments
        if (data != null) {
            // Each getString(...).toString() turns a missing key into the text "null" instead of
            // failing, so a bundle without a description shows "null".
            requireView().findViewById<TextView>(R.id.txtRules).text =
                arguments?.getString(KEY_DESC).toString()
            requireView().findViewById<TextView>(R.id.txtYes).text =
                arguments?.getString(KEY_YES_TEXT).toString()
            requireView().findViewById<TextView>(R.id.txtNo).text =
                arguments?.getString(KEY_NO_TEXT).toString()
            // Example: newInstanceBox(DELETE_BOX_TAG, ...) takes this branch and shows the
            // packaged delete icon. Any other icon value is handed to Glide as a string to load,
            // with the generic placeholder shown while it loads.
            if (arguments?.getString(KEY_ICON).toString() == DELETE_BOX_TAG) {
                Glide.with(this)
                    .load(R.drawable.ic_baseline_delete_forever_24)
                    .placeholder(R.drawable.ic_baseline_delete_forever_24)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.imgIconBox1))
            } else {
                Glide.with(this)
                    .load(arguments?.getString(KEY_ICON, ""))
                    .placeholder(R.drawable.placeholder)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.imgIconBox1))
            }
        }

        // Close only dismisses and posts no answer event, the same as onCancel.
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener { dismiss() }

        // The answer is posted for both the contact and the box case
        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {
            // Dismiss comes before the posts, which leaves the dialog in the state that isAnswerOf
            // checks for while subscribers run.
            dismiss()
            EventBus.getDefault().post(
                AlertResultData(
                    true,
                    arguments?.getString(KEY_CONTACT_ID).toString()
                )
            )
            // Each factory sets only one of the two ids, so one of these two events carries "null"
            // as its id.
            EventBus.getDefault().post(
                AlertDeleteResultData(
                    true,
                    arguments?.getString(KEY_BOX_ID).toString(),
                    ""
                )
            )
        }

        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            dismiss()
            EventBus.getDefault()
                .post(AlertResultData(false, arguments?.getString(KEY_CONTACT_ID).toString()))
            EventBus.getDefault()
                .post(
                    AlertDeleteResultData(
                        false,
                        arguments?.getString(KEY_BOX_ID).toString(),
                        ""
                    )
                )

        }
    }

    /**
     * A back press or outside touch ends the dialog without posting an answer.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        // Registering in onStart and unregistering in onStop pairs the calls once per start/stop
        // cycle. EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertResultData) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertDeleteResultData) {
    }

}
