/*
 * Shows a message popup with two title and description pairs, plus an OK area whose tap calls an
 * OnItemClickedListener before closing. newInstance stores the inputs in the argument Bundle, and
 * onViewCreated copies the two item pairs into the message_dialog layout. The listener lives in
 * the companion object, so every MessageDialog shares one listener. It must be set through
 * setOnitemCilckedListener before OK is tapped.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ir.jalveno.jalveno.R

class MessageDialog : DialogFragment() {


    companion object {
        private const val imageIcon: String = "icon"
        private const val titlee: String = "title"
        private const val txtOkk: String = "txtOk"
        private const val item1Titlee: String = "item1Title"
        private const val item1Descc: String = "item1Desc"
        private const val item2Titlee: String = "item2Title"
        private const val item2Descc: String = "item2Desc"
        /**
         * Reading this lateinit before setOnitemCilckedListener runs throws
         * UninitializedPropertyAccessException, and each later call replaces the listener for all
         * instances.
         */
        private lateinit var onItemClickedListener: OnItemClickedListener

        fun newInstance(
            imageIcon: Int,
            title: String,
            txtOk: String,
            item1Title: String,
            item1Desc: String,
            item2Title: String,
            item2Desc: String
        ): MessageDialog {
            val fragment = MessageDialog()
            val args = Bundle()
            // The icon is stored as an Int resource id with putInt, unlike the string values
            // around it.
            args.putInt(MessageDialog.imageIcon, imageIcon)
            args.putString(titlee, title)
            args.putString(txtOkk, txtOk)
            args.putString(item1Titlee, item1Title)
            args.putString(item1Descc, item1Desc)
            args.putString(item2Titlee, item2Title)
            args.putString(item2Descc, item2Desc)
            fragment.arguments = args

            return fragment
        }

        fun setOnitemCilckedListener(onItemClickedListener: OnItemClickedListener) {
            this.onItemClickedListener = onItemClickedListener
        }
    }

    /**
     * The dialog window exists by onStart, so its background can be made transparent here and only
     * the inflated layout stays visible.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the two item titles and descriptions are copied into views.
        if (arguments != null) {
            requireView().findViewById<TextView>(R.id.item1Title).text =
                "${arguments?.getString(item1Titlee)}"
            requireView().findViewById<TextView>(R.id.item1Desc).text =
                "${arguments?.getString(item1Descc)}"
            requireView().findViewById<TextView>(R.id.item2Title).text =
                "${arguments?.getString(item2Titlee)}"
            requireView().findViewById<TextView>(R.id.item2Desc).text =
                "${arguments?.getString(item2Descc)}"
        }





        // The listener is notified before dismiss, while the fragment is still attached.
        requireView().findViewById<LinearLayout>(R.id.layOk).setOnClickListener {
            onItemClickedListener.onItemOkClicked()

            dismiss()
        }

        // Exit closes the dialog without calling the listener.
        requireView().findViewById<TextView>(R.id.txtExit).setOnClickListener {
            dismiss()

        }

    }


}
