/*
 * Shows a box's contacts in a RecyclerView with optional name filtering, and passes clicks and
 * long clicks to a subclass through two abstract callbacks. At construction the given list is
 * copied into new BoxContacts objects held in copyList, which is the list actually displayed. The
 * same copies are also kept in copyListForFilter as the unfiltered source. filterIt rebuilds
 * copyList from that source and redraws every row. Binding and click handling read copyList by the
 * holder's adapter position, so they use the same list that filterIt last produced.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.AcceptionStatus
import ir.jalveno.jalveno.model.data.BoxContacts

import java.util.ArrayList

/**
 * Subclasses supply onItemClicked and onItemLongClicked, which receive the contact under the
 * touched row.
 */
abstract class JalvenoPeopleInBoxAdapter(private var list: ArrayList<BoxContacts>) : RecyclerView.Adapter<JalvenoPeopleInBoxAdapter.NewBoxContactsViewHolder>() {
    private var filterIsActive = false
    private var currentFilterText = ""
    /**
     * Items currently shown; getItemCount, every bind and every click read from it, and filterIt
     * replaces its contents in place.
     */
    private var copyList = ArrayList<BoxContacts>()
    /**
     * Unfiltered set of copies, filled once in init and not changed afterwards in this class, so
     * each filter starts from the full set rather than from the previous result.
     */
    private var copyListForFilter = ArrayList<BoxContacts>()
    private var sizeOFColumns = 4

    /**
     * CopyData has to run before the addAll, because copyListForFilter is filled from copyList.
     */
    init {
        CopyData(list)
        copyListForFilter.addAll(copyList)
    }

    fun filterIt(filterText: String?) {
        // A null argument throws NullPointerException before any state changes; blank text is
        // still stored.
        currentFilterText = filterText ?: throw NullPointerException()
        // Blank text such as "" or "   " clears the filter and restores every copied contact.
        if (filterText.isBlank()) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(copyListForFilter)
            notifyDataSetChanged()
            return
        }
        filterIsActive = true
        val tempFilteredList = ArrayList<BoxContacts>()
        for (contactItem in copyListForFilter)
            // Matching is a case-sensitive substring test on name: filter "an" keeps "Dana" but
            // not "ANNA".
            if (contactItem.name.contains(filterText))
                tempFilteredList.add(contactItem)
        copyList.clear()
        copyList.addAll(tempFilteredList)
        // The whole set may change, so the full refresh is used instead of per-item notifications.
        notifyDataSetChanged()
    }

    private fun CopyData(input: ArrayList<BoxContacts>) {
        for (data in input) {
            // Each entry is rebuilt as a new BoxContacts, so copyList holds new objects rather
            // than the ones in list.
            copyList.add(BoxContacts(data.name, data.image, data.id, data.acceptionStatus))
        }
    }

    /**
     * Vibrates for 50 ms; API 26 and up takes a VibrationEffect, while older versions use the
     * plain millisecond overload.
     */
    private fun shakeItBaby() {
        if (Build.VERSION.SDK_INT >= 26) {
            val vibrator2 = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator2.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val vibrator = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(50)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NewBoxContactsViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.new_box_contact_item_list, viewGroup, false)
        return NewBoxContactsViewHolder(view)
    }

    override fun onBindViewHolder(newBoxContactsViewHolder: NewBoxContactsViewHolder, i: Int) {
        // Rows alternate sides: positions 0, 2 and 4 have the header pushed right, and positions
        // 1, 3 and 5 have it pushed left.
        if (i % 2 == 0) {
            val parm1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            parm1.gravity = Gravity.RIGHT
            newBoxContactsViewHolder.top_header_rl.layoutParams = parm1
        } else {
            val parm1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            parm1.gravity = Gravity.LEFT
            newBoxContactsViewHolder.top_header_rl.layoutParams = parm1
        }
        // The ring colour follows the acceptance status; any other status leaves the background
        // the view already had.
        if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus == AcceptionStatus.pending) {
            newBoxContactsViewHolder.imgProfile.background = ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.thick_circle_prof)
        } else if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus == AcceptionStatus.Accepted) {
            newBoxContactsViewHolder.imgProfile.background = ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.thick_circle_green)
        } else if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus == AcceptionStatus.Denied) {
            newBoxContactsViewHolder.imgProfile.background = ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.thick_circle_red)
        }
        // Glide crops the image to a circle and shows the placeholder until the image has loaded.
        Glide.with(MyApplication.getContext())
                .load(copyList[newBoxContactsViewHolder.adapterPosition].image)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.circlecropped_bold_color)
                .into(newBoxContactsViewHolder.imgProfile)

        newBoxContactsViewHolder.txtName.text = copyList[newBoxContactsViewHolder.adapterPosition].name

        // The position is read when the click happens, not captured now, so after a filter the
        // callback gets the contact currently in that row.
        newBoxContactsViewHolder.itemView.setOnClickListener {
            onItemClicked(copyList[newBoxContactsViewHolder.adapterPosition])
        }

        newBoxContactsViewHolder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // The Boolean from the subclass becomes the long-click result; true marks the
                // event as handled.
                return onItemLongClicked(copyList[newBoxContactsViewHolder.adapterPosition])
            }
        })

    }

    /**
     * Counts the filtered list, not the original one.
     */
    override fun getItemCount(): Int {
        return copyList.size
    }

    abstract fun onItemLongClicked(item: BoxContacts): Boolean
    abstract fun onItemClicked(item: BoxContacts)


    /**
     * Looks up the row's views once per holder, so binding doesn't search the layout each time.
     */
    inner class NewBoxContactsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtName: TextView = itemView.findViewById(R.id.txtName)
        internal var lltMark: LinearLayout
        internal var txtMark: TextView
        internal var imgProfile: ImageView
        internal var top_header_rl: LinearLayout

        init {
            lltMark = itemView.findViewById(R.id.lltMark)
            txtMark = itemView.findViewById(R.id.txtMarkrMembers)
            imgProfile = itemView.findViewById(R.id.PhotoMembers)
            top_header_rl = itemView.findViewById(R.id.top_header_rl)
        }
    }
}
