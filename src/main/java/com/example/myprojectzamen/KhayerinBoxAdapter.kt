/*
 * Shows contacts in a RecyclerView as a round avatar and a name, and hands taps and long presses
 * to a subclass through onItemClicked and onItemLongClicked. The adapter keeps two lists: list
 * holds every contact it was given, and copyList holds the rows on screen, which every position
 * and getItemCount refer to. filterIt rebuilds copyList from list by name or number. addContacts
 * grows both lists, while cleanList empties only the shown rows, so a later blank filter brings
 * every contact back.
 */
package com.example.myprojectzamen

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.TempContact

/**
 * The constructor list is kept by reference, not copied, so addContacts also grows the caller's
 * ArrayList.
 */
abstract class KhayerinBoxAdapter(private var list: ArrayList<TempContact>) :
    RecyclerView.Adapter<KhayerinBoxAdapter.MemberViewHolder>() {

    /**
     * Starts as a copy of list's contents; binding, clicks and getItemCount all index into this
     * list.
     */
    private var copyList: ArrayList<TempContact> = ArrayList()
    private var filterIsActive: Boolean = false
    private var currentFilterText: String = ""

    init {
        copyList.addAll(list)
    }


    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_devotion_box_members, parent, false)
        return MemberViewHolder(view)
    }


    // Sorts the list in place by paid amount, highest first.
    private fun getSortByPayedAmount(items: ArrayList<TempContact>): ArrayList<TempContact> {

        for (i in 0 until items.size) {
            for (j in i + 1 until items.size) {
                if (items[i].payedForVaqf.toInt() < items[j].payedForVaqf.toInt()) {
                    val tmp = items[i]
                    items[i] = items[j]
                    items[j] = tmp
                }
            }
        }
        return items
    }

    private fun shakeItBaby() {
        if (Build.VERSION.SDK_INT >= 26) {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(50)
        }
    }

    override fun onBindViewHolder(contactViewHolder: MemberViewHolder, position: Int) {

          // The request uses the application context, so it is not tied to an activity's
          // lifecycle; the placeholder shows until the image arrives, and the circle crop makes
          // the avatar round.
          Glide
                .with(MyApplication.getContext())
                .load(copyList[contactViewHolder.adapterPosition].image)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(contactViewHolder.img_image)


            contactViewHolder.txt_name.text = copyList[contactViewHolder.adapterPosition].name

            // A tap is ignored while the holder has no position during pending updates, or when
            // the row is the current user: if Saver.myId reads "42" and the row's userId is "42",
            // nothing happens. Saver.myId is read from preferences on every tap.
            contactViewHolder.itemView.setOnClickListener {
                val pos = contactViewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < copyList.size && copyList[pos].userId != Saver.myId)
                    onItemClicked(copyList[pos])
            }

            // The && chain short-circuits, so for an invalid position the handler is skipped and
            // false is returned, leaving the long press unconsumed.
            contactViewHolder.itemView.setOnLongClickListener {
                val pos = contactViewHolder.adapterPosition
                pos != RecyclerView.NO_POSITION && pos < copyList.size && onItemLongClicked(copyList[pos])
            }

    }





    override fun getItemCount(): Int {
        return copyList.size
    }

    fun filterIt(filterText: String?) {

        if (copyList.size == 0)
            copyList.addAll(list)


        // Null or blank text restores the full list and returns.
        if (filterText == null || filterText.isBlank() || filterText.isEmpty()) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(list)
            notifyDataSetChanged()
            return
        }


        filterText?.also {
            currentFilterText = it
            filterIsActive = true
            // Example: with names "Ali", "Alireza" and "Sara", the query "Ali" keeps the first
            // two, and "ali" keeps none.
            val filteredList = ArrayList<TempContact>()
            // Filtering searches list, so a broader query shows its matches again. The name
            // match is case-sensitive, and the number must match exactly.
            list.forEach { contact ->
                if (contact.name.contains(it) || contact.number == it)
                    filteredList.add(contact)
            }
            copyList.clear()
            copyList.addAll(filteredList)
            notifyDataSetChanged()

        } ?: throw NullPointerException()


    }

    abstract fun onItemClicked(item: TempContact)

    abstract fun onItemLongClicked(item: TempContact): Boolean


    /**
     * Looks up both child views once per holder, so binding does not search the view tree again.
     */
    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txt_name: TextView = itemView.findViewById(R.id.txt_helper_name)
        internal var img_image: ImageView = itemView.findViewById(R.id.img_helper_image)
    }

    /**
     * The size is taken before clear so the removal range covers the old rows: with 5 rows shown,
     * items 0 to 4 are reported removed. list is left as it was.
     */
    fun cleanList() {
        val size = copyList.size
        copyList.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * New rows are reported right after the current shown rows: with 3 shown and 2 added, the
     * insertion starts at 3 with a count of 2.
     */
    fun addContacts(contactList: ArrayList<TempContact>) {
        val size = copyList.size
        list.addAll(contactList)
        copyList.addAll(contactList)
        notifyItemRangeInserted(size, contactList.size)
    }
}
