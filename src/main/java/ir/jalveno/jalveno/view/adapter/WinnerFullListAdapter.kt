/*
 * Shows contacts with names and circle images, filters them by name, and highlights the matched
 * part while a filter is active. The constructor's list is the one displayed and is rebuilt in
 * place by filterIt, while copyList keeps the original contents as the filter source. The filter
 * and the names are compared after non-ASCII digits become ASCII digits. A tap forwards the row's
 * contact. A long press vibrates first, then returns the subclass's result as the handled flag.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxContacts

abstract class WinnerFullListAdapter internal constructor(private var list: java.util.ArrayList<BoxContacts>) :
    RecyclerView.Adapter<WinnerFullListAdapter.BoxContactViewHolder>() {

    /**
     * Holds the filter after digit normalization, which is the form matchedText searches for.
     */
    private var currentFilterText = ""
    private var filterIsActive = false
    /**
     * These are the same contact objects as in the constructor's list, so both lists share them.
     */
    private var copyList: ArrayList<BoxContacts> = ArrayList()

    init {
        this.copyList.addAll(list)
    }


    abstract fun onItemClicked(item: BoxContacts)

    abstract fun onItemLongClicked(item: BoxContacts): Boolean


    private fun shakeItBaby() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoxContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_itm_list, parent, false)
        return BoxContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: BoxContactViewHolder, position: Int) {
        // Highlight the filter text inside the name
        if (filterIsActive){
            // Name and match are both HTML-escaped before replace, so the match is found in the
            // escaped text and the name can't add its own markup. From API 24 the span gives a
            // background colour; below that the font tag colours the text.
            val match = matchedText(list[holder.adapterPosition].name)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.txtContactName.text = Html.fromHtml(TextUtils.htmlEncode(list[holder.adapterPosition].name).replace(TextUtils.htmlEncode(match), "<span style=\"background-color:#75B4FD;\">".plus(TextUtils.htmlEncode(match)).plus("</span>"), false), 0)
            } else {
                holder.txtContactName.text = Html.fromHtml(
                    TextUtils.htmlEncode(list[holder.adapterPosition].name).replace(
                        TextUtils.htmlEncode(match),
                        "<font color='#75B4FD'>".plus(TextUtils.htmlEncode(match)).plus("</font>")
                    )
                )
            }
        }else{
            // Without a filter the plain name is set, which also clears any highlight left on a
            // recycled row.
            holder.txtContactName.text = list[holder.adapterPosition].name
        }

        Glide.with(MyApplication.getContext())
            .load(list[holder.adapterPosition].image)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.imgProfile)

        holder.itemView.setOnClickListener {
            // NO_POSITION means the row is no longer in the adapter, so indexing the list with it
            // would fail.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClicked(list[holder.adapterPosition])
        }

        holder.itemView.setOnLongClickListener {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
            // The long-click result is whatever onItemLongClicked returns, so the subclass decides
            // whether the press counts as handled.
            shakeItBaby()
            onItemLongClicked(list[holder.adapterPosition])
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }


    inner class BoxContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtContactName: TextView = itemView.findViewById(R.id.txtContactName)
        internal var imgProfile: ImageView = itemView.findViewById(R.id.imgProfile)

    }


    // Turns non-ASCII digits (e.g. Persian or Arabic-Indic) into ASCII digits
    private fun replaceNonstandardDigits(input: String): String {
        // Example: "۱۲a" becomes "12a". A character is dropped only when getNumericValue gives a
        // negative value.
        val result: String
        if (input.length != 0) {
            val builder = StringBuilder()
            var i = 0

            while (i < input.length) {
                val ch = input[i]

                // Each matched digit is replaced by one ASCII character, so the string length
                // never changes; matchedText relies on this.
                if (isNonstandardDigit(ch)) {
                    val numericValue = Character.getNumericValue(ch)

                    if (numericValue >= 0) {
                        builder.append(numericValue.toString())
                    }
                } else {
                    builder.append(ch)
                }

                ++i
            }

            result = builder.toString()
        } else {
            result = input
        }

        return result
    }

    // The part of the name matched by the normalized filter text, written with the name's own digits
    private fun matchedText(name: String): String {
        // An index found in the normalized name is also valid in the original name because the
        // lengths are equal. Example: filter "12" in "Ali ۱۲" gives start 4, so the match is "۱۲".
        // If there is no match, the filter text is returned.
        val start = replaceNonstandardDigits(name).indexOf(currentFilterText)
        return if (start >= 0) name.substring(start, start + currentFilterText.length) else currentFilterText
    }

    private fun isNonstandardDigit(ch: Char): Boolean {
        // Character.isDigit accepts any Unicode decimal digit; the range check then leaves out
        // ASCII '0' to '9'.
        return Character.isDigit(ch) && ('0' > ch || '9' < ch)
    }

    /**
     * Both sides are normalized before comparing, so typing "۱۲" matches a name holding "12". A
     * blank text restores all rows from copyList and returns. A null text restores them without
     * notifying, then throws.
     */
    fun filterIt(filterText: String?) {
        if (filterText == null || filterText.isBlank() || filterText.length == 0) {
            filterIsActive = false
            list.clear()
            list.addAll(copyList)
            if (filterText != null) {
                notifyDataSetChanged()
                return
            }
        }
        if (filterText != null) {
            val num = replaceNonstandardDigits(filterText)
            currentFilterText = num
            filterIsActive = true
            val list = java.util.ArrayList<BoxContacts>()
            for (item in copyList) {

                if (replaceNonstandardDigits(item.name).contains(num)) {
                    list.add(item)
                }
            }
            // this.list is the displayed list; the plain list above is the local result, which
            // shadows it.
            this.list.clear()
            this.list.addAll(list)
            notifyDataSetChanged()
        } else {
            throw NullPointerException()
        }
    }

}
