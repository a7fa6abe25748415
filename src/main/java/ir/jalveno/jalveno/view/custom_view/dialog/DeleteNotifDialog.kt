/*
 * Asks the user to confirm deleting one item and reports the answer on the default EventBus. The
 * answer is an AlertDeleteResultData holding a flag plus the item id and type the dialog was
 * created with. onViewCreated fills the labels from the argument Bundle and wires three buttons,
 * each of which dismisses the dialog before posting. Only Yes posts true, Close and No both post
 * false, and cancelling posts nothing.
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
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.AlertDeleteResultData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeleteNotifDialog : DialogFragment() {


    companion object {

        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        private const val KEY_ICON = "icon"
        private const val KEY_ITEM_ID = "id"
        private const val KEY_TYPE = "type"
        private const val KEY_DESC = "desc"

        /**
         * itemId and type are stored with the display texts so they survive the framework
         * re-creating the fragment and are still available when a button posts them back.
         */
        fun newInstance(
            iconRes: String,
            description: String,
            yesButton: String,
            noButton: String,
            itemId:String,
            type:String
        ): DeleteNotifDialog {
            val fragment = DeleteNotifDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_ITEM_ID, itemId)
            args.putString(KEY_TYPE, type)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, noButton)
            fragment.arguments = args
            return fragment
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.popup_acception, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Each label shows the text "null" if its key is missing, because toString is applied
            // to the nullable result.
            requireView().findViewById<TextView>(R.id.txtRules).text =
                arguments?.getString(KEY_DESC).toString()
            requireView().findViewById<TextView>(R.id.txtYes).text =
                arguments?.getString(KEY_YES_TEXT).toString()
            requireView().findViewById<TextView>(R.id.txtNo).text =
                arguments?.getString(KEY_NO_TEXT).toString()

            // Always loads the fixed delete drawable, uses the same drawable as the placeholder,
            // and crops it to a circle.
            Glide.with(this).load(R.drawable.ic_baseline_delete_forever_24).placeholder(R.drawable.ic_baseline_delete_forever_24).apply(
                RequestOptions.circleCropTransform()).into(
                requireView().findViewById<ImageView>(R.id.imgIconBox1)
            )

        }


        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {

            dismiss()
            // Close reads the id and type back from the arguments so a listener can tell which
            // item was declined; if the arguments are missing, both values become the text "null".
            EventBus.getDefault().post(
                AlertDeleteResultData(
                    false, arguments?.getString(KEY_ITEM_ID).toString(),
                    arguments?.getString(KEY_TYPE).toString()
                )
            )

        }

        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {

            dismiss()
            // Yes is the only button that posts true for this id and type.
            EventBus.getDefault().post(
                AlertDeleteResultData(
                    true,arguments?.getString(KEY_ITEM_ID).toString(),
                    arguments?.getString(KEY_TYPE).toString()
                )
            )

        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {

            dismiss()
            // No posts the same event as Close, so listeners cannot tell these two buttons apart.
            EventBus.getDefault().post(
                AlertDeleteResultData(
                    false, arguments?.getString(KEY_ITEM_ID).toString(),
                    arguments?.getString(KEY_TYPE).toString()
                )
            )

        }
    }



    /**
     * Cancelling, for example by back press, only dismisses the dialog, so listeners receive no
     * AlertDeleteResultData on this path.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertDeleteResultData) {

    }
    /**
     * Returns the framework's default dialog unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }
}
