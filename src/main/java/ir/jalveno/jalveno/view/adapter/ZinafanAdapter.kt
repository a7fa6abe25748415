/*
 * Lists ZinafData names in a RecyclerView, lets the user filter them with the matches highlighted,
 * and reports removal taps and the item count to a subclass. copyList is the displayed list and
 * starts with the same objects as list. filterIt refills copyList from list, while addName and
 * deleteZinaf change only copyList. Binding shows the close button only for deletable items. While
 * a filter is active, binding renders the name as HTML with each match wrapped in highlight
 * markup. A removal tap only calls onItemRemoveClick; removing the row is done by deleteZinaf.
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
import ir.jalveno.jalveno.presenter.data.ZinafData

import java.util.ArrayList

abstract class ZinafanAdapter(private var list: ArrayList<ZinafData>) : RecyclerView.Adapter<ZinafanAdapter.BoxTypeViewHolder>() {
    /**
     * Both are set by filterIt; binding reads them to decide whether to highlight and what to
     * highlight.
     */
    private var filterIsActive = false
    private var currentFilterText = ""
    private var copyList = ArrayList<ZinafData>()

    init {
        copyList.addAll(list)
    }


    private fun shakeItBaby() {
        if (Build.VERSION.SDK_INT >= 26) {
            val vibrator2 = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator2.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val vibrator = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(50)
        }

    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BoxTypeViewHolder {
        val view: View
        view = LayoutInflater.from(viewGroup.context).inflate(R.layout.box_sub_type_item_list, viewGroup, false)
        return BoxTypeViewHolder(view)

    }


    override fun onBindViewHolder(boxTypeViewHolder: BoxTypeViewHolder, i: Int) {

        // Non-deletable items hide the button with GONE, so it takes up no space.
        if (copyList[boxTypeViewHolder.adapterPosition].isDeletable) {
            boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose).visibility = View.VISIBLE
        } else {
            boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose).visibility = View.GONE
        }

        if (filterIsActive) {
            // The two-argument fromHtml exists only from API 24, which uses a background-colour
            // span; older versions fall back to a font colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The filter text inside the markup is HTML-encoded, so characters such as < in
                // the query are shown literally.
                boxTypeViewHolder.txtZinafName.text = Html.fromHtml(highlight(copyList[boxTypeViewHolder.adapterPosition].name, "<span style=\"background-color:#75B4FD;\">${TextUtils.htmlEncode(currentFilterText)}</span>"), Html.FROM_HTML_MODE_LEGACY)
            } else {
                boxTypeViewHolder.txtZinafName.text = Html.fromHtml(highlight(copyList[boxTypeViewHolder.adapterPosition].name, "<font color='#75B4FD'>${TextUtils.htmlEncode(currentFilterText)}</font>"))
            }
        } else {
            boxTypeViewHolder.txtZinafName.text = copyList[boxTypeViewHolder.adapterPosition].name
        }

        boxTypeViewHolder.itemView.findViewById<TextView>(R.id.txtClose).setOnClickListener {

            // This only reports the item; the row stays until deleteZinaf removes it.
            onItemRemoveClick(copyList[boxTypeViewHolder.adapterPosition])
        }


    }

    /**
     * Splits name at each occurrence of the filter, HTML-encodes every piece and joins the pieces
     * with markup, so each match is shown highlighted. For example, "banana" with filter "an"
     * splits into "b", "" and "a", which gives b, markup, markup, a.
     */
    private fun highlight(name: String, markup: String): String =
        name.split(currentFilterText).joinToString(markup) { TextUtils.htmlEncode(it) }

    override fun getItemCount(): Int {
        // Each call also reports the size through onItemCount, including the calls made through
        // itemCount in addName.
        onItemCount(copyList.size)
        return copyList.size
    }

    abstract fun onItemCount(count: Int)

    /**
     * Blank input first restores copyList from list. Otherwise filtering runs over list, so a
     * shorter text widens the result again. Null throws NullPointerException.
     */
    fun filterIt(filterText: String?) {
        if (filterText.isNullOrBlank()) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(list)
            // Null skips the refresh here and falls through to the throw below, after copyList has
            // already been reset.
            if (filterText != null) {
                notifyDataSetChanged()
                return
            }
        }
        currentFilterText = filterText ?: throw NullPointerException()
        filterIsActive = true
        val tempFilteredList = ArrayList<ZinafData>()
        // Searches the full list, case-sensitively, rather than the current copyList.
        for (contactItem in list)
            if (contactItem.name.contains(filterText))
                tempFilteredList.add(contactItem)
        copyList.clear()
        copyList.addAll(tempFilteredList)
        notifyDataSetChanged()
    }

    inner class BoxTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtZinafName: TextView = itemView.findViewById(R.id.txtTypeName)
        internal var txtClose: TextView


        init {
            txtClose = itemView.findViewById(R.id.txtClose)
        }

    }

    /**
     * Removes the first shown item whose id converts to i and animates only that row. list itself
     * is left unchanged, and nothing happens if no id matches.
     */
    fun deleteZinaf(i: Int) {
        var j = 0
        for (data in copyList) {
            if (data.id.toInt() == i) {
                copyList.remove(copyList[j])
                notifyItemRemoved(j)
                // the list was changed, so its iterator can't be used any more
                break
            }
            j++
        }
    }

    abstract fun onItemRemoveClick(zinafData: ZinafData)

    fun addName(rcl: RecyclerView, zinafData: ZinafData) {
        // Appends to copyList only, animates the new last row and scrolls to it. Because filterIt
        // rebuilds from list, the entry stays after a filter only if it is also in list.
        copyList.add(zinafData)
        notifyItemInserted(copyList.size - 1)
        rcl.scrollToPosition(itemCount - 1)
    }
}
