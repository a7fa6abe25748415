/*
 * A confirmation dialog shows a description, custom yes and no labels, and a circle-cropped icon.
 * Each of its three buttons dismisses the dialog and then posts an AlertResultData on the default
 * EventBus carrying the contact id from the arguments. Only the yes button posts true; the close
 * and no buttons both post false. newInstance packs all five strings into the arguments, and
 * onViewCreated reads them back.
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
import ir.jalveno.jalveno.presenter.data.AlertResultData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddingToBoxDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_acception, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Any missing string argument shows as the text "null", because toString is called on
            // a null value.
            requireView().findViewById<TextView>(R.id.txtRules).text=arguments?.getString(KEY_DESC).toString()
            requireView().findViewById<TextView>(R.id.txtYes).text=arguments?.getString(KEY_YES_TEXT).toString()
            requireView().findViewById<TextView>(R.id.txtNo).text=arguments?.getString(KEY_NO_TEXT).toString()
            // The icon is a string that Glide loads. If the icon key is absent it defaults to "",
            // and the result is cropped to a circle.
            Glide.with(this)
                .load(arguments?.getString(KEY_ICON,""))
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<ImageView>(R.id.imgIcon))
        }
        // The close and no buttons post identical results, so a receiver cannot tell them apart.
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertResultData(false,arguments?.getString(KEY_CONTACT_ID).toString()))
        }
        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertResultData(true,arguments?.getString(KEY_CONTACT_ID).toString()))
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertResultData(false,arguments?.getString(KEY_CONTACT_ID).toString()))
        }

    }


    /**
     * Cancelling with back or an outside touch only dismisses, and posts no AlertResultData, so
     * listeners get no answer in that case.
     */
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
    fun onDeleteDialogAnswered(alertResultData: AlertResultData){


    }

    companion object {
        private const val KEY_DESC = "desc"
        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        /**
         * The value stored under this key is sent back unchanged in every posted AlertResultData.
         */
        private const val KEY_CONTACT_ID = "id"
        private const val KEY_ICON = "icon"


        val TagContact = "contactFragNet"
        val TagProFrag = "proFragNEt"

        /**
         * iconRes is a string handed to Glide.load, not an Android resource id.
         */
        fun newInstance(iconRes:String,
            description: String,
            yesButton: String,
            noButton: String,
            contactId: String
        ): AddingToBoxDialog {
            val fragment = AddingToBoxDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_CONTACT_ID, contactId)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, noButton)
            fragment.arguments = args
            return fragment
        }
    }

}
