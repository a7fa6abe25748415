/*
 * Shows a purchase dialog built from six strings that newInstance stores in the fragment
 * arguments. On view creation val3 and val4 are compared as integers. If val3 is smaller, one
 * message and button label are set in small regular red text; otherwise another pair is set in
 * large bold black text. Amounts val2 to val4 are shown with grouped digits. Both buttons dismiss
 * the dialog and then post on the default EventBus, a SubmitShoppingData for yes and a bare Any
 * for no. The dialog is registered with EventBus from onStart until onStop.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ir.jalveno.jalveno.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyNotifDialog : DialogFragment() {
    /**
     * Zero until onViewCreated copies the display density into it.
     */
    var density = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The ?. calls skip this and the background change when the fragment has no dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root: View = inflater.inflate(R.layout.dialog_buy_notif, container, false)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))



        return root
    }

    /**
     * Loads the regular font from assets on every call and colours the text redText. The context!!
     * throws if the fragment is not attached.
     */
    fun setFontRegular(tv:TextView){
        tv.typeface = Typeface.createFromAsset(
            context?.assets,
            "fonts/iranyekanmobileregular.ttf"
        )
        tv.setTextColor(ContextCompat.getColor(context!!,R.color.redText))
    }
    /**
     * Same as setFontRegular but with the bold font and black text.
     */
    fun setFontBold(tv:TextView){
        tv.typeface = Typeface.createFromAsset(
            context?.assets,
            "fonts/iranyekanmobilebold.ttf"
        )
        tv.setTextColor(ContextCompat.getColor(context!!,R.color.black))
    }

    /**
     * Parses s as an Int, inserts the default locale's grouping separators and appends a fixed
     * suffix. For example, "1500000" becomes "1,500,000" followed by the suffix in an English
     * locale. Non-numeric text, values outside the Int range, or the string "null" make parseInt
     * throw NumberFormatException.
     */
    private fun convertToCostFormat(s: String): String {
        return "${String.format("%,d", Integer.parseInt(s))} تومان"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        density = resources.displayMetrics.density


        // With no arguments no view is filled in, but the click handlers below are still attached.
        if (arguments != null) {
            // Example: val3 "50000" and val4 "80000" take the first branch, giving 12sp regular
            // red text. Equal values take the 20sp bold black branch. A missing value becomes
            // "null" through toString, and parseInt throws on it.
            if (Integer.parseInt(arguments?.getString(KEY_VAL3).toString()) < Integer.parseInt(arguments?.getString(KEY_VAL4).toString())) {

                requireView().findViewById<TextView>(R.id.txtRules).setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
                setFontRegular(requireView().findViewById(R.id.txtRules))
                requireView().findViewById<TextView>(R.id.txtRules).text = "کیف پول شما کمتر از سهم شما از خرید است\nلطفا کیف پولتان را شارژ کنید"
                requireView().findViewById<TextView>(R.id.txtYes).text = "شارژ کیف پول"
            }else{
                requireView().findViewById<TextView>(R.id.txtRules).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                setFontBold(requireView().findViewById(R.id.txtRules))
                requireView().findViewById<TextView>(R.id.txtRules).text = "خرید این کالا را تایید کنید"
                requireView().findViewById<TextView>(R.id.txtYes).text = "تایید خرید"
            }
            // The templates turn a missing argument into the visible text "null" instead of
            // leaving the view empty.
            requireView().findViewById<TextView>(R.id.txtTitle).text = "${arguments?.getString(KEY_TITLE)}"
            requireView().findViewById<TextView>(R.id.txtVal1).text = "${arguments?.getString(KEY_VAL1)}"
            requireView().findViewById<TextView>(R.id.txtVal2).text = "${convertToCostFormat(arguments?.getString(KEY_VAL2).toString())}"
            requireView().findViewById<TextView>(R.id.txtVal3).text = "${convertToCostFormat(arguments?.getString(KEY_VAL3).toString())}"
            requireView().findViewById<TextView>(R.id.txtVal4).text = "${convertToCostFormat(arguments?.getString(KEY_VAL4).toString())}"
            requireView().findViewById<TextView>(R.id.txtNo).text = "نیاز ندارم"

            // The icon string is handed to Glide and cropped to a circle. The "" default is used
            // only when the key is absent.
            Glide.with(this).load(arguments?.getString(KEY_ICON, "")).apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById(R.id.imgIconBox1))


        }

        requireView().findViewById<TextView>(R.id.txtYes).setOnClickListener {
            dismiss()


            // Posted after dismissing as SubmitShoppingData, so subscribers for it (and for Any)
            // receive it.
            EventBus.getDefault().post(SubmitShoppingData(Any()))
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            dismiss()
            // No posts a plain Any, unlike yes, so receivers can tell the two answers apart by
            // the event type.
            EventBus.getDefault().post(Any())
        }


    }

    /**
     * A back press or outside tap dismisses the dialog without posting either event, so
     * subscribers hear nothing in that case.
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

    companion object {
        private var TagContact: String = "contactFragNet"
        private var TagProFrag: String = "proFragNEt"
        private const val KEY_ICON = "icon"
        private const val KEY_VAL1 = "val1"
        private const val KEY_VAL2 = "val2"
        private const val KEY_VAL3 = "val3"
        private const val KEY_VAL4 = "val4"
        private const val KEY_TITLE = "title"
        private const val KEY_DESC = "desc"
        private const val KEY_YES_TEXT = "yesText"
        private const val KEY_NO_TEXT = "noText"
        private const val KEY_CHARGE = "charge"


       /**
        * Stores every value as a string in the arguments bundle, which the fragment keeps across
        * recreation. val2 to val4 must be integer strings, because onViewCreated parses them.
        */
       fun newInstance(iconRes: String, val1: String, val2: String, val3: String, val4: String,title: String): BuyNotifDialog {
            val dialog = BuyNotifDialog()
            val bundle = Bundle()
            bundle.putString(KEY_ICON, iconRes)
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_VAL1, val1)
            bundle.putString(KEY_VAL2, val2)
            bundle.putString(KEY_VAL3, val3)
            bundle.putString(KEY_VAL4, val4)
            dialog.arguments = bundle
            return dialog
        }

        fun getTagContact(): String {
            return TagContact
        }
        fun getTagProFrag(): String {
            return TagProFrag
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    /**
     * Gives the yes answer its own event type. The yes handler always wraps a fresh Any in it.
     */
    data class SubmitShoppingData(val any: Any)

    /**
     * An empty handler that runs on the main thread. While the dialog is registered, it also
     * receives the SubmitShoppingData events this dialog posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitDialogAnswered(submitShoppingData: SubmitShoppingData) {}

}
