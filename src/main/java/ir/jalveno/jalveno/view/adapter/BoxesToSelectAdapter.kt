/*
 * Shows selectable boxes in a RecyclerView, each row with name, description, formatted monthly and
 * integ costs and member count, and passes taps and long presses to subclass callbacks. Rows are
 * read straight from the constructor's ArrayList, which filterIt clears and refills in place from
 * copyList. Because copyList holds only admin boxes, any filter call, even a blank one, limits the
 * rows to admin boxes.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context.VIBRATOR_SERVICE
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxItem

abstract class BoxesToSelectAdapter(private var list: ArrayList<BoxItem>) : RecyclerView.Adapter<BoxesToSelectAdapter.BoxViewHolder>() {

    private var filterIsActive = false
    private var currentFilterText = ""
    /**
     * Source for filtering, filled once in init with only the items whose imAdmin is true; later
     * changes to the caller's list do not reach it.
     */
    private var copyList=ArrayList<BoxItem>()

    init {
        for (item in list){
            if (item.imAdmin) copyList.add(item)
        }
    }


    /**
     * Gives a 50 ms vibration as long-press feedback, using VibrationEffect on API 26 and later
     * and the older vibrate(long) call below that.
     */
    private fun shakeItBaby() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v = MyApplication.getContext().getSystemService(VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val v = MyApplication.getContext().getSystemService(VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BoxViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.box_list_to_select_item, viewGroup, false)
        return BoxViewHolder(view)
    }

    /**
     * Groups digits with the default locale's separator, so "1500000" becomes "1,500,000" in an
     * English locale. An empty string returns an empty string, and so does text that throws inside
     * the try, such as a non-number or a value beyond Int range like "3000000000".
     */
    fun convertToCostFormat(s: String): String {
        return try {
            if(s==""||s.isEmpty()) return ""
            String.format("%,d", s.toInt())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun onBindViewHolder(boxViewHolder: BoxViewHolder, position: Int) {

        boxViewHolder.txtTitle.text = list[boxViewHolder.adapterPosition].boxName
        boxViewHolder.txtDescription.text = list[boxViewHolder.adapterPosition].boxDescription


        boxViewHolder.txtMonthyCost.text =
            convertToCostFormat(list[boxViewHolder.adapterPosition].monthyCost)
        boxViewHolder.txtIntegCost.text =
            convertToCostFormat(list[boxViewHolder.adapterPosition].integCost)

        boxViewHolder.txtMemberCount.text =list.get(boxViewHolder.adapterPosition).memberCount.toString()


        // The listeners read adapterPosition when the event fires instead of capturing position,
        // so after filtering they resolve the row's current item.
        boxViewHolder.itemView.setOnClickListener {
            onItemClicked(list[boxViewHolder.adapterPosition])
        }
        boxViewHolder.itemView.setOnLongClickListener {
            shakeItBaby()
             // The callback's Boolean is returned to the view and decides whether the long press
             // counts as consumed.
             onItemLongClicked(list[boxViewHolder.adapterPosition])
        }




    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Null or blank text restores every admin item. Other text keeps the copyList items whose
     * boxName contains it, case-sensitively, so "Gold" matches "Gold Box" but not "gold box". Each
     * call redraws all rows.
     */
    fun filterIt(filterText: String?) {
        if (filterText.isNullOrBlank()) {
            filterIsActive = false
            list.clear()
            list.addAll(copyList)
            notifyDataSetChanged()
            return
        }
        currentFilterText = filterText!!
        filterIsActive = true
        val newList = ArrayList<BoxItem>()
        for (item in copyList) {
            if (item.boxName.contains(filterText)) {
                newList.add(item)
            }

        }
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    abstract fun onItemClicked(item: BoxItem)
    abstract fun onItemLongClicked(item: BoxItem): Boolean



    inner class BoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtDescription: TextView = itemView.findViewById(R.id.txtDes)
        var txtIntegCost: TextView = itemView.findViewById(R.id.txtIntegNumber)
        var txtMonthyCost: TextView = itemView.findViewById(R.id.txtMonthyNumber)
        var txtMemberCount: TextView = itemView.findViewById(R.id.txtMemberCount)

    }
}
