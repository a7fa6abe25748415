/*
 * Shows a yes/no popup with a description and an icon, and posts an AlertResultData carrying the
 * stored contact id to the default EventBus when the user answers. newInstance places the texts,
 * the icon and the id in the argument Bundle. onViewCreated fills the popup_acception layout from
 * that Bundle and picks the icon source. The fragment stays registered with EventBus only between
 * onStart and onStop. Its subscriber listens for EtebarSanjiRequestResultData, which is a
 * different type from the one it posts.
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
import ir.jalveno.jalveno.presenter.data.EtebarSanjiRequestResultData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EtebarSanjiRequestDialog : DialogFragment() {
    companion object {
            /**
             * Passing this value as iconRes selects the built-in info icon instead of a loaded
             * image; see the check in onViewCreated.
             */
            private var DELETE_BOX_TAG="boxDelete"
        private var TagContact = "contactFragNet"
        private var TagProFrag = "proFragNEt"
        private const val KEY_ICON = "icon"
        private const val KEY_CONTACT_ID = "id"
        private const val KEY_BOX_ID = "Boxid"
        private const val KEY_DESC = "desc"
        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        /**
         * Both button labels come from the caller here; contactId is stored under the key "id" and
         * returned unchanged in every posted result.
         */
        fun newInstance(
            iconRes: String,
            description: String,
            yesButton: String,
            noButton: String,
            contactId: String,
        ): EtebarSanjiRequestDialog {
            val fragment = EtebarSanjiRequestDialog()
            val args = Bundle()
            args.putString(KEY_ICON, iconRes)
            args.putString(KEY_CONTACT_ID, contactId)
            args.putString(KEY_DESC, description)
            args.putString(KEY_YES_TEXT, yesButton)
            args.putString(KEY_NO_TEXT, noButton)
            fragment.arguments = args

            return fragment
        }

        fun getTagContact():String{
             return  TagContact
        }

        fun getTagProFrag():String{
            return  TagProFrag
        }
        fun getDELETE_BOX_TAG():String{
          return   DELETE_BOX_TAG
        }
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
        if (arguments != null) {
            // These literal keys must stay equal to KEY_DESC, KEY_YES_TEXT and KEY_NO_TEXT.
            requireView().findViewById<TextView>(R.id.txtRules).text = "${arguments?.getString("desc")}"
            requireView().findViewById<TextView>(R.id.txtYes).text = "${arguments?.getString("yesText")}"
            requireView().findViewById<TextView>(R.id.txtNo).text = "${arguments?.getString("noText")}"

            // The template turns the argument into a string before comparing, so only an exact
            // match such as iconRes "boxDelete" takes the built-in drawable branch; any other
            // value goes to Glide as a path or URL.
            if("${arguments?.getString(KEY_ICON)}".equals(DELETE_BOX_TAG)){
                Glide.with(this)
                    .load(R.drawable.ic_baseline_info_24)
                    .placeholder(R.drawable.ic_baseline_info_24)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.imgIconBox1))

            }else {
                Glide.with(this)
                    .load(arguments?.getString(KEY_ICON, ""))
                    .placeholder(R.drawable.placeholder)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.imgIconBox1))
            }

        }



        // Close and No both post false with the contact id, so subscribers cannot tell them apart;
        // only Yes posts true.
        requireView().findViewById<TextView>(R.id.txtClose).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertResultData(false, "${arguments?.getString("id")}"))
        }

        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {

            dismiss()
            EventBus.getDefault().post(AlertResultData(true, "${arguments?.getString("id")}"))
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(AlertResultData(false, "${arguments?.getString("id")}"))
        }

    }



    /**
     * A back press or outside tap dismisses without posting any result.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registering here and unregistering in onStop keeps the calls balanced, since EventBus
     * rejects a second registration of the same object.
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
    fun onEtebarSanjiDialogAnswered(alertResultData: EtebarSanjiRequestResultData) {
    }
}
