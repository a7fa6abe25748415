/*
 * Shows box contacts in a RecyclerView, each with a name and a circle-cropped photo. A ring
 * drawable behind the photo reflects the contact's acceptance status, and rows alternate between
 * right and left alignment. At construction the input is copied item by item into copyList, which
 * drives binding and the count. copyListForFilter keeps the full set. filterIt rebuilds copyList
 * from that full set, so later changes to the constructor list are not shown. Clicks and long
 * clicks pass the copyList item to abstract callbacks.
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

abstract class RemainingPeopleInBoxAdapter(
    private var list: ArrayList<BoxContacts>
) : RecyclerView.Adapter<RemainingPeopleInBoxAdapter.NewBoxContactsViewHolder>() {

    /**
     * Holds the rows currently shown, which is the filtered subset while a filter is active.
     */
    private var copyList: ArrayList<BoxContacts> = ArrayList()
    /**
     * Holds the full unfiltered set and shares its element objects with copyList's initial
     * contents.
     */
    private var copyListForFilter: ArrayList<BoxContacts> = ArrayList()
    private var filterIsActive: Boolean = false
    private var currentFilterText: String = ""

    init {
        // CopyData must run before addAll; otherwise the full set would start empty and every
        // filter would match nothing.
        CopyData(list)
        copyListForFilter.addAll(copyList)
    }

    private var sizeOFColumns = 4

    /**
     * Null, empty or whitespace-only text restores the full set. Any other text keeps contacts
     * whose name contains it, case-sensitively. For example, "Ali" matches "Alireza" but not
     * "ali".
     */
    fun filterIt(filterText: String?) {
        if (filterText.isNullOrBlank() || filterText.isNullOrEmpty()) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(copyListForFilter)
            notifyDataSetChanged()
            return
        }
        currentFilterText = filterText!!
        filterIsActive = true
        val filteredList = ArrayList<BoxContacts>()
        // Always filters from the full set rather than the current rows, so both narrowing and
        // widening a search work.
        for (item in copyListForFilter) {
            if (item.name.contains(filterText))
                filteredList.add(item)
        }
        copyList.clear()
        copyList.addAll(filteredList)
        // A full refresh is used because the whole row set may have changed.
        notifyDataSetChanged()
    }

    /**
     * Builds a new BoxContacts per element from its name, image, id and acceptionStatus, so
     * copyList does not share objects with the input list.
     */
    private fun CopyData(input: ArrayList<BoxContacts>) {
        for (i in input.indices) {
            copyList.add(
                BoxContacts(
                    name = input[i].name,
                    image = input[i].image,
                    id = input[i].id,
                    acceptionStatus = input[i].acceptionStatus
                )
            )
        }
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

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NewBoxContactsViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.new_box_contact_item_list, viewGroup, false)
        return NewBoxContactsViewHolder(view)
    }

    override fun onBindViewHolder(
        newBoxContactsViewHolder: NewBoxContactsViewHolder,
        position: Int
    ) {
        // Alternate item alignment between right and left
        if (position % 2 == 0) {
            // Fresh params are set on every bind because holders are recycled: position 0 goes
            // right, 1 left, 2 right, and so on.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.RIGHT
            newBoxContactsViewHolder.top_header_rl.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.LEFT
            newBoxContactsViewHolder.top_header_rl.layoutParams = params
        }

        // pending, Accepted and Denied each pick a ring drawable. Any other status sets no
        // background, so the holder keeps whatever it showed before.
        if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus == AcceptionStatus.pending) {
            newBoxContactsViewHolder.imgProfile.background = (
                    ContextCompat.getDrawable(
                        MyApplication.getContext(),
                        R.drawable.thick_circle_prof
                    )
                    )
        } else if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus
            == AcceptionStatus.Accepted
        ) {
            newBoxContactsViewHolder.imgProfile.background = (
                    ContextCompat.getDrawable(
                        MyApplication.getContext(),
                        R.drawable.thick_circle_green
                    )
                    )
        } else if (copyList[newBoxContactsViewHolder.adapterPosition].acceptionStatus
            == AcceptionStatus.Denied
        ) {
            newBoxContactsViewHolder.imgProfile.background = (
                    ContextCompat.getDrawable(
                        MyApplication.getContext(),
                        R.drawable.thick_circle_red
                    )
                    )
        }

        // Glide sets the photo as the image content, so the ring set as background stays visible
        // around it; the placeholder shows while loading.
        Glide.with(MyApplication.getContext())
            .load(
                copyList[newBoxContactsViewHolder.adapterPosition].image
            )
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.circlecropped_bold_color)
            .into(newBoxContactsViewHolder.imgProfile)

        newBoxContactsViewHolder.txtName.text =
            copyList[newBoxContactsViewHolder.adapterPosition].name

        newBoxContactsViewHolder.itemView.setOnClickListener {
            val clickedPosition = newBoxContactsViewHolder.adapterPosition
            // Ignores clicks while the row has no adapter position, such as during a removal or a
            // data-set change.
            if (clickedPosition != RecyclerView.NO_POSITION)
                onItemClicked(
                    copyList[clickedPosition]
                )
        }

        newBoxContactsViewHolder.itemView.setOnLongClickListener {
            // The Boolean result decides whether the long click is consumed.
            onItemLongClicked(
                copyList[newBoxContactsViewHolder.adapterPosition]
            )
        }

    }

    override fun getItemCount(): Int {
        // Counts only the rows currently shown, so the count shrinks while a filter is active.
        return copyList.size
    }

    abstract fun onItemClicked(item: BoxContacts)
    abstract fun onItemLongClicked(item: BoxContacts): Boolean

    inner class NewBoxContactsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtName = itemView.findViewById(R.id.txtName) as TextView
        internal var lltMark = itemView.findViewById(R.id.lltMark) as LinearLayout
        internal var txtMark = itemView.findViewById(R.id.txtMarkrMembers) as TextView
        internal var imgProfile = itemView.findViewById(R.id.PhotoMembers) as ImageView
        internal var top_header_rl = itemView.findViewById(R.id.top_header_rl) as LinearLayout
    }
}
