/*
 * Shows a small menu dialog for a box, and tapping its show-box row opens the screen that matches
 * the box's kind. A caller uses one of two newInstance overloads. Each overload stores its item in
 * companion fields shared by every instance and sets the flag saying which item kind is current,
 * so a dialog reads whatever was stored last rather than its own arguments. The show-box click
 * branches on that flag and on the item's type and sub-type, starts an activity with the item id,
 * then dismisses.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.TopBoxItem
import ir.jalveno.jalveno.view.toastShort
import ir.jalveno.jalveno.view.activity.SingleBoxActivity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat10Activity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat13Activity
import ir.jalveno.jalveno.view.activity.SingleBoxType2Cat9Activity

class BoxMenuDialog : DialogFragment() {
    companion object {
        /**
         * Companion-level fields, so each newInstance call overwrites the value seen by any dialog
         * already created.
         */
        private lateinit var item: BoxItem
        private lateinit var item2: TopBoxItem
        /**
         * True when item2 is the current item and false when item is; each newInstance overload
         * sets it after storing its item.
         */
        private var bool = false
        private const val BOX_ID = "boxId"

        /**
         * Checks only the field the flag points at. It stays false until the matching overload has
         * run at least once in the process.
         */
        private fun hasItem() = if (bool) this::item2.isInitialized else this::item.isInitialized

        fun newInstance(item: BoxItem): BoxMenuDialog {
            this.item = item
            val fragment = BoxMenuDialog()
            bool = false
            return fragment
        }
        fun newInstance(item: TopBoxItem): BoxMenuDialog {
            this.item2 = item
            val fragment = BoxMenuDialog()
            bool = true
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.box_menu_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<LinearLayout>(R.id.lltShowBox).setOnClickListener {
            // Guards the lateinit reads below, which would throw if nothing had been stored; in
            // that case the dialog just closes.
            if (!hasItem()) {
                dismiss()
                return@setOnClickListener
            }

            // Type checks apply only to a BoxItem, so a TopBoxItem always reaches the last branch.
            // For type "2" the sub-type is compared with the first three entries of
            // hamyariSubTypes in order. A sub-type matching none of them starts nothing, and the
            // dialog only dismisses.
            if (!bool && item.type == "2") {

                if (item.boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes[0].id) {
                    val intent = Intent(context, SingleBoxType2Cat9Activity::class.java)
                    intent.putExtra("boxIdKey", item.itemId)
                    context?.startActivity(intent)
                }
                else if (item.boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes[1].id) {
                    val intent = Intent(context, SingleBoxType2Cat10Activity::class.java)
                    intent.putExtra("boxIdKey", item.itemId)
                    context?.startActivity(intent)
                }
                else if (item.boxSubTypeId == BoxTypeDataLocal.hamyariSubTypes[2].id) {
                    val intent = Intent(context, SingleBoxType2Cat13Activity::class.java)
                    intent.putExtra("boxIdKey", item.itemId)
                    context?.startActivity(intent)
                }

            } else if (!bool && item.type=="3"){

                // Type "3" opens no screen and only shows a short toast.
                toastShort("فعلا دسترسی به صندوق مادرخرج در اپلیکیشن ضامن وجود ندارد",requireContext())

            }else{
                val intent = Intent(context, SingleBoxActivity::class.java)
                // The id comes from whichever item the flag marks as current. The extra key is
                // read from the KEY_BOX_ID property of a newly constructed SingleBoxActivity.
                if (bool) intent.putExtra(SingleBoxActivity().KEY_BOX_ID, item2.itemId) else intent.putExtra(SingleBoxActivity().KEY_BOX_ID, item.itemId)
                context?.startActivity(intent)
            }

            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.lltBlockUser).setOnClickListener {

        }
        requireView().findViewById<LinearLayout>(R.id.lltReportUser).setOnClickListener {

        }
        requireView().findViewById<LinearLayout>(R.id.lltBoxGroup).setOnClickListener {
        }
        requireView().findViewById<LinearLayout>(R.id.lltAdminChat).setOnClickListener {

        }
    }
}
