/*
 * Shows notifications in a RecyclerView, one row per item with a cleaned-up message text, a date
 * and a delete icon. Clicks, long clicks and delete taps go to abstract callbacks that a subclass
 * supplies. The constructor list drives both binding and the item count. A second list, copyList,
 * gets the same element references at construction. deleteItem and removeAll change both lists
 * together.
 */
package ir.jalveno.jalveno.view.adapter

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

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.connection.entity.ResponseItemForNotif

abstract class NotificationsAdapter(
    private var list: ArrayList<ResponseItemForNotif>?
) : RecyclerView.Adapter<NotificationsAdapter.NotifsViewHolder>() {

    /**
     * Starts empty and is filled by init with the same element objects that list holds; it is a
     * separate list, not copies of the items.
     */
    private var copyList: ArrayList<ResponseItemForNotif>? = ArrayList()
    private var filterIsActive: Boolean = false
    private var currentFilterText: String = ""

    init {
        copyList(list, copyList)
    }

    /**
     * Appends each element of copyFrom to copyTo by reference; if either argument is null, nothing
     * is added.
     */
    fun copyList(copyFrom: ArrayList<ResponseItemForNotif>?, copyTo: ArrayList<ResponseItemForNotif>?) {
        copyFrom?.forEach {
            copyTo?.add(it)
        }
    }

    /**
     * Removes from copyList first, then from list, then animates the removal. pos must be valid in
     * both lists, or get throws. remove(get(pos)) drops the first element equal to the one at pos.
     */
    fun deleteItem(pos: Int) {
        copyList!!.remove(copyList!!.get(pos))
        list!!.remove(list!!.get(pos))
        notifyItemRemoved(pos)
    }

    /**
     * Vibrates for 50 ms, using VibrationEffect on API 26 and above and the older duration-only
     * overload below that.
     */
    private fun shakeItBaby() {
        if (Build.VERSION.SDK_INT >= 26) {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                VibrationEffect.createOneShot(
                    50,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            (MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NotifsViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.notification_itm_list, viewGroup, false)
        return NotifsViewHolder(view)
    }

    override fun onBindViewHolder(notifsViewHolder: NotifsViewHolder, position: Int) {
        // Strips slashes, backslashes, angle brackets, the word "strong" and double quotes. For
        // example, "<strong>Hi</strong>" becomes "Hi". A null message is shown as the text "null".
        notifsViewHolder.txtNotifData.text =
            list?.get(notifsViewHolder.adapterPosition)?.message.toString()
                .replace("/", "")
                .replace("\\", "")
                .replace("<", "")
                .replace(">", "")
                .replace("strong", "")
                .replace("\"", "")
        notifsViewHolder.txtDate.text =
            list?.get(notifsViewHolder.adapterPosition)?.jCreatedAt.toString()
        notifsViewHolder.imgDelete.setOnClickListener {
            val pos = notifsViewHolder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Only reports the tap; nothing is removed here, so the subclass decides whether to
            // call deleteItem.
            onItemDelete(
                list?.get(pos),
                pos
            )
        }
        notifsViewHolder.itemView.setOnClickListener {
            // Reads the item at click time through adapterPosition, not the position captured at
            // bind time.
            onItemClicked(list!![notifsViewHolder.adapterPosition])
        }
        notifsViewHolder.itemView.setOnLongClickListener {
            // The callback's Boolean return tells the view whether the long click was consumed.
            onItemLongClicked(list!![notifsViewHolder.adapterPosition])
        }
    }

    override fun getItemCount(): Int {
        // The count comes from list, not copyList, and throws if list is null.
        return list!!.size
    }

    abstract fun onItemClicked(item: ResponseItemForNotif)
    abstract fun onItemDelete(item: ResponseItemForNotif?, pos: Int)
    abstract fun onItemLongClicked(item: ResponseItemForNotif): Boolean

    /**
     * Clears both lists and redraws everything, since every row is gone.
     */
    fun removeAll() {
        copyList?.clear()
        list?.clear()
        notifyDataSetChanged()
    }

    inner class NotifsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtNotifData = itemView.findViewById(R.id.txtNotifData) as TextView
        internal var txtDate = itemView.findViewById(R.id.txtDate) as TextView
        internal var imgProfile = itemView.findViewById(R.id.imgProNotif) as ImageView
        internal var imgDelete = itemView.findViewById(R.id.imgDelete) as ImageView
    }
}
