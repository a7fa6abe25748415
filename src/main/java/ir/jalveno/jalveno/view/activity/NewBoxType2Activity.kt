package ir.jalveno.jalveno.view.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.SelectedKhayerin
import ir.jalveno.jalveno.view.adapter.SelectingKhayerinAdapter
import ir.jalveno.jalveno.view.toastLong
import java.util.Calendar

class NewBoxType2Activity : AppCompatActivity() {

    /**
     * Opens a Persian date picker for the first vam installment. A date is kept only if
     * isValidFirstDate returns defMessage; otherwise the returned message is toasted.
     */
    class VamDatePickerClickListener(private val activity: NewBoxType2Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The dialog starts on today and offers years from the current Persian year up to
            // 1500, so earlier years cannot be picked.
            PersianDatePickerDialog(activity)
                .setPositiveButtonString("تایید")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                .setMaxYear(1500)
                .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                .setActionTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setTypeFace(ResourcesCompat.getFont(activity, R.font.iranyekanmobileregular))
                .setListener(object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {
                        // defMessage is returned when the date passes validation
                        val msg: String = activity.isValidFirstDate(persianCalendar!!)
                        if (msg == activity.defMessage) {
                            activity.findViewById<TextView>(R.id.txtFirstInstallmentTimeVam).setText(persianCalendar.persianLongDate)
                            // The label and currentVamPersianCalendar change together, so a
                            // rejected date leaves both at the last accepted value.
                            activity.currentVamPersianCalendar = persianCalendar
                        } else
                            toastLong(msg, activity)
                    }

                    // Dismissing without choosing keeps the previous selection.
                    override fun onDismissed() {
                    }
                })
                .show()
        }
    }

    /**
     * Same flow as VamDatePickerClickListener, writing to txtFirstInstallmentTimeAqsat and
     * currentAqsatPersianCalendar instead.
     */
    class AqsatDatePickerClickListener(private val activity: NewBoxType2Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            PersianDatePickerDialog(activity)
                .setPositiveButtonString("تایید")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setInitDate(PersianCalendar(Calendar.getInstance().timeInMillis))
                .setMaxYear(1500)
                .setMinYear(PersianCalendar(Calendar.getInstance().timeInMillis).persianYear)
                .setActionTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setTypeFace(ResourcesCompat.getFont(activity, R.font.iranyekanmobileregular))
                .setListener(object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {
                        // defMessage is returned when the date passes validation
                        val msg: String = activity.isValidFirstDate(persianCalendar!!)
                        if (msg == activity.defMessage) {
                            activity.findViewById<TextView>(R.id.txtFirstInstallmentTimeAqsat).setText(persianCalendar.persianLongDate)
                            activity.currentAqsatPersianCalendar = persianCalendar
                        } else
                            toastLong(msg, activity)
                    }

                    override fun onDismissed() {
                    }
                })
                .show()
        }
    }

    class KhayerinContactsAdapter(private val khayerin: SelectedKhayerin, list: ArrayList<BoxContacts>) : SelectingKhayerinAdapter(list) {

        override fun onItemClicked(item: BoxContacts) {

        }

        /**
         * Returning true consumes the long click, so no further handler runs.
         */
        override fun onItemLongClicked(item: BoxContacts): Boolean {
            return true
        }
    }
}
