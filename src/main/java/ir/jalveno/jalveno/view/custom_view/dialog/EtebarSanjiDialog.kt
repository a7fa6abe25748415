/*
 * Shows a confirmation popup with a national code, a phone number, a description and an icon, then
 * reports the user's choice over the default EventBus. newInstance puts every value into the
 * fragment's argument Bundle. onViewCreated reads them back to fill the layout and wire the
 * buttons. Each posted AlertEtebarSanjiResultData carries the user id, national code and phone
 * from those same arguments. The fragment registers with EventBus in onStart and unregisters in
 * onStop, so it is subscribed only while started.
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
import ir.jalveno.jalveno.presenter.data.AlertEtebarSanjiResultData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EtebarSanjiDialog : DialogFragment() {
    companion object {
        /**
         * These tag strings are private and reachable only through the getters below; nothing else
         * in this class reads them.
         */
        private var DELETE_BOX_TAG = "boxDelete"
        private var TagContact = "contactFragNet"
        private var TagProFrag = "proFragNEt"
        private const val KEY_ICON = "icon"
        private const val KEY_USER_ID = "userid"
        private const val KEY_NATIONAL_CODE = "nationalCode"
        private const val KEY_PHONE_NUMBER = "phone"
        private const val KEY_DESC = "desc"
        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        /**
         * All inputs go into the arguments Bundle, so they survive the fragment being recreated;
         * the cancel label is not a parameter and is always the fixed literal below.
         */
        fun newInstance(
            iconRes: String,
            description: String,
            yesButton: String,
            userId:String,
            nationlCode:String,
            phone:String
        ): EtebarSanjiDialog {
            val fragment = EtebarSanjiDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_USER_ID, userId)
            args.putString(KEY_NATIONAL_CODE, nationlCode)
            args.putString(KEY_PHONE_NUMBER, phone)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, "انصراف")
            fragment.arguments = args

            return fragment
        }

        fun getTagContact(): String {
            return TagContact
        }

        fun getTagProFrag(): String {
            return TagProFrag
        }


        fun getDELETE_BOX_TAG(): String {
            return DELETE_BOX_TAG
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_etebarsanji_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // These keys are written as literals that match KEY_NATIONAL_CODE, KEY_PHONE_NUMBER
            // and KEY_DESC, so renaming a constant means changing these strings too; a missing key
            // makes the template show the text null.
            requireView().findViewById<TextView>(R.id.txtNationalCode).text = "${arguments?.getString("nationalCode")}"
            requireView().findViewById<TextView>(R.id.txtPhoneNumber).text = "${arguments?.getString("phone")}"
            requireView().findViewById<TextView>(R.id.txtRules).text = "${arguments?.getString("desc")}"
            requireView().findViewById<TextView>(R.id.txtYes).text = "${arguments?.getString(KEY_YES_TEXT)}"
            requireView().findViewById<TextView>(R.id.txtNo).text = "${arguments?.getString(KEY_NO_TEXT)}"
            // Glide treats the icon string as a path or URL, shows the placeholder while loading
            // and crops the image to a circle.
            Glide.with(this)
                .load(arguments?.getString(KEY_ICON, ""))
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<ImageView>(R.id.imgIconBox1))
        }



        // Close reports a rejection (false); the third constructor argument is always empty here
        // and in the yes handler.
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(
                AlertEtebarSanjiResultData(
                    false,
                    "${arguments?.getString(KEY_USER_ID)}",
                    "",
                    "${arguments?.getString(KEY_NATIONAL_CODE)}",
                    "${arguments?.getString(KEY_PHONE_NUMBER)}"
                )
            )

        }

        // Yes reports acceptance (true) with the same user id, national code and phone as the
        // close path.
        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertEtebarSanjiResultData(true,
                "${arguments?.getString(KEY_USER_ID)}",
                "",
                "${arguments?.getString(KEY_NATIONAL_CODE)}",
                "${arguments?.getString(KEY_PHONE_NUMBER)}"
            ))
        }

        // Unlike close, No only dismisses and posts nothing, so subscribers get no event for this
        // choice.
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            dismiss()
        }

    }



    /**
     * A back press or outside tap becomes an explicit dismiss and posts no result.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The register call here is balanced by unregister in onStop; EventBus rejects registering the
     * same object twice, so the two calls must stay paired.
     */
    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    // EventBus needs at least one subscriber method to register this fragment; nothing to handle here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDialogAnswered(alertResultData: AlertEtebarSanjiResultData) {
    }
}
