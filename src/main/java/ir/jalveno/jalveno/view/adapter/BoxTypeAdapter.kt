/*
 * Shows box sub-types with optional delete buttons and supports adding, deleting and filtering
 * them, with the matched text highlighted. The adapter keeps two lists: list is what the
 * RecyclerView displays, and copyList is the full set that filterIt rebuilds list from. addNewType
 * and the delete button change both lists, so a later filter or filter reset stays consistent.
 * Item clicks go to the subclass through onItemClicked.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.presenter.data.BoxSubTypeData

/**
 * list is the caller's ArrayList itself, so adding, deleting and filtering here change that same
 * object.
 */
abstract class BoxTypeAdapter(private var list: ArrayList<BoxSubTypeData>) :
    RecyclerView.Adapter<BoxTypeAdapter.BoxTypeViewHolder>() {
    private var filterIsActive = false
    private var currentFilterText = ""
    /**
     * Starts as a separate copy of list, so clearing list while filtering does not lose any
     * entries.
     */
    private var copyList = ArrayList<BoxSubTypeData>()

    init {
        copyList.addAll(list)
    }

    fun addNewType(isDeletable: Boolean, boxTypeTitle: String) {
        // Duplicates are checked by name against copyList, the full set, so a name hidden by the
        // current filter still counts as present.
        if (!thereIsInList(boxTypeTitle)) {
            copyList.add(BoxSubTypeData("1", isDeletable, boxTypeTitle))
            list.add(BoxSubTypeData("2", isDeletable, boxTypeTitle))
            notifyItemInserted(list.size - 1)
        }
    }

    private fun thereIsInList(boxTypeTitle: String): Boolean {
        for (i in 0 until copyList.size) {
            if (boxTypeTitle == copyList[i].typeName)
                return true
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun shakeItBaby() = if (Build.VERSION.SDK_INT >= 26) {
        (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
            VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
        )
    } else {
        (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BoxTypeViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.box_sub_type_item_list, viewGroup, false)
        return BoxTypeViewHolder(view)
    }

    override fun onBindViewHolder(boxTypeViewHolder: BoxTypeViewHolder, position: Int) {
        // Uses adapterPosition rather than the position argument. The click listeners below also
        // read it at click time, so they act on the item's current row after insertions or
        // removals.
        if (list[boxTypeViewHolder.adapterPosition].isDeletable) {
            boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose).visibility =
                View.VISIBLE
        } else
            boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose).visibility = View.GONE

        // Highlight the filter text inside the type name
        if (filterIsActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The name is split on the filter text and rejoined with a highlighted,
                // HTML-escaped copy of it. The pieces are escaped too, so markup in names shows as
                // plain text. For example, "tea tray" with filter "t" splits into "", "ea ", "ray"
                // and rejoins with both t's highlighted.
                boxTypeViewHolder.txtTypeName.text = Html.fromHtml(
                    list[boxTypeViewHolder.adapterPosition].typeName.split(currentFilterText).joinToString(
                        "<span style=\"background-color:#75B4FD;\">" + TextUtils.htmlEncode(currentFilterText) + "</span>"
                    ) { TextUtils.htmlEncode(it) },
                    0
                )
            } else
                boxTypeViewHolder.txtTypeName.text = Html.fromHtml(
                    list[boxTypeViewHolder.adapterPosition].typeName.split(currentFilterText).joinToString(
                        "<font color='#75B4FD'>" + TextUtils.htmlEncode(currentFilterText) + "</font>"
                    ) { TextUtils.htmlEncode(it) }
                )
        } else
            boxTypeViewHolder.txtTypeName.text = list[boxTypeViewHolder.adapterPosition].typeName

        boxTypeViewHolder.itemView.setOnClickListener {
            onItemClicked(list[boxTypeViewHolder.adapterPosition])
        }
        boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose)
            .setOnClickListener {
                // A holder that is being removed reports NO_POSITION, and indexing list with it
                // below would throw.
                if (boxTypeViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Every copyList entry with this name is removed. It matches by name because
                // addNewType puts separate objects into the two lists.
                copyList.removeAll { it.typeName == list[boxTypeViewHolder.adapterPosition].typeName }
                list.remove(list[boxTypeViewHolder.adapterPosition])
                notifyItemRemoved(boxTypeViewHolder.adapterPosition)
            }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class BoxTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtTypeName: TextView
        internal var txtClose: TextView

        init {
            txtTypeName = itemView.findViewById(R.id.txtTypeName)
            txtClose = itemView.findViewById(R.id.txtClose)
        }
    }

    fun filterIt(filterText: String?) {
        // Null, empty or whitespace-only text turns filtering off and restores every entry from
        // copyList.
        if (filterText.isNullOrBlank()) {
            filterIsActive = false
            list.clear()
            list.addAll(copyList)
            notifyDataSetChanged()
            return
        }
        currentFilterText = filterText
        filterIsActive = true

        val filtered: ArrayList<BoxSubTypeData> = ArrayList()
        for (data in copyList) {
            // Matching is a case-sensitive substring test on the type name.
            if (data.typeName.contains(filterText))
                filtered.add(data)
        }
        list.clear()
        list.addAll(filtered)
        notifyDataSetChanged()
    }

    abstract fun onItemClicked(item: BoxSubTypeData)
}
