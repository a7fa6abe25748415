/*
 * Shows contacts in a RecyclerView, each row with a name and a circle-cropped image, and filters
 * them by name. The constructor's contacts are copied into copyList, which is what the rows show,
 * and the same copies are also kept in copyListForFilter as the full set. addKhayerin appends to
 * both lists, filterIt rebuilds copyList from copyListForFilter, and clean empties everything.
 * Subclasses supply the click and long-click handlers.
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxContacts
import ir.jalveno.jalveno.model.data.TempContact

abstract class SelectingKhayerinAdapter internal constructor(private var list: java.util.ArrayList<TempContact>) :
    RecyclerView.Adapter<SelectingKhayerinAdapter.KhayerinContactsViewHolder>() {

    /**
     * currentFilterText holds the last non-blank filter, and filterIsActive stays true from then
     * until a blank or null filter clears it.
     */
    private var currentFilterText = ""
    private var filterIsActive = false

    /**
     * copyList feeds getItemCount and onBindViewHolder, so it holds only matching items while a
     * filter is active; copyListForFilter holds every copy so clearing the filter can restore
     * them.
     */
    private var copyList: java.util.ArrayList<TempContact> = ArrayList()
    private var copyListForFilter: java.util.ArrayList<TempContact> = ArrayList()

    private var sizeOFColumns = 4

    init {
        CopyData(list)
                // copyListForFilter gets the same copy objects, not new ones, so both lists start
                // out identical.
                copyListForFilter.addAll(copyList)

    }

    /**
     * New contacts are appended as copies and earlier ones stay; only the new copies are then
     * appended to the filter source.
     */
    fun addKhayerin(list: java.util.ArrayList<TempContact>) {
        // Taking the size before appending lets subList cover only the new copies: with 3 rows and
        // 2 added, subList(3, 5).
        val start = copyList.size
        CopyData(list)
        copyListForFilter.addAll(copyList.subList(start, copyList.size))
        notifyDataSetChanged()
    }

    /**
     * Returns the live list rather than a copy, so it shows the filtered rows and any change to it
     * alters what is displayed.
     */
    fun getKhayerin() :ArrayList<TempContact>{
        return this.copyList
    }



    /**
     * Matching uses String.contains, so it is case-sensitive: "Ali" matches "Alireza" but "ali"
     * does not. A blank text restores all rows and returns. A null text restores them too, then
     * reaches the final else and throws.
     */
    fun filterIt(filterText: String?) {
        if (filterText == null || filterText.isBlank() || filterText.length == 0) {
            filterIsActive = false
            copyList.clear()
            copyList.addAll(copyListForFilter)
            notifyDataSetChanged()
            // Only a non-null blank text stops here; null falls through to the throw below.
            if (filterText != null) return
        }
        if (filterText != null) {
            currentFilterText = filterText
            filterIsActive = true
            val list = java.util.ArrayList<TempContact>()
            for (item in copyListForFilter) {

                if (item.name.contains(filterText)) {
                    list.add(item)
                }
            }
            // copyList is cleared and refilled in place, so the reference handed out by
            // getKhayerin keeps matching the display.
            copyList.clear()
            copyList.addAll(list)
            notifyDataSetChanged()
        } else {
            throw NullPointerException()
        }
    }

    // Copies each contact with only its name, image and user id
    private fun CopyData(mArrayList :ArrayList<TempContact>){
        // Each contact becomes a new object, so later edits to the displayed copies don't reach
        // the caller's objects; the third constructor argument is always 0.
        for (x in mArrayList){
            val temp = TempContact(x.name, x.image, 0)
            temp.userId = x.userId
            copyList.add(temp)
        }
    }

    abstract fun onItemClicked(item: BoxContacts)

    abstract fun onItemLongClicked(item: BoxContacts): Boolean


    /**
     * Vibrates for 50 ms, using VibrationEffect on API 26 and above and the older vibrate(long)
     * call below that.
     */
    private fun shakeItBaby() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            val v = MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectingKhayerinAdapter.KhayerinContactsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sample_khayerin_item_list, parent, false)
        return KhayerinContactsViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectingKhayerinAdapter.KhayerinContactsViewHolder, position: Int) {

        // Even rows lean right, odd rows lean left
        if (position % 2 == 0) {
            // Fresh params are set in both branches because holders are reused, and a recycled row
            // would otherwise keep the other row's gravity.
            val params: LinearLayout.LayoutParams
            params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.RIGHT
            holder.lltPerson.layoutParams = params
        } else {
            val params: LinearLayout.LayoutParams
            params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.LEFT
            holder.lltPerson.layoutParams = params
        }
        // Glide uses the application context, and the placeholder shows until the image loads.
        Glide.with(MyApplication.getContext())
                .load(copyList[holder.adapterPosition].image)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.placeholder)
                .into(holder.imgProfile)

        holder.txtName.text = copyList[holder.adapterPosition].name

    }

    override fun getItemCount(): Int {
        return copyList.size
    }

    /**
     * list is the same object the caller passed in, so the caller's list is emptied too.
     */
    fun clean(){
        copyList.clear()
        list.clear()
        copyListForFilter.clear()
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    inner class KhayerinContactsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var txtName: TextView = itemView.findViewById(R.id.txtName)
        internal var lltMark: LinearLayout = itemView.findViewById(R.id.lltMark)
        internal var txtMark: TextView = itemView.findViewById(R.id.txtMarkrMembers)
        internal var imgProfile: ImageView = itemView.findViewById(R.id.PhotoMembers)
        internal var lltPerson: LinearLayout = itemView.findViewById(R.id.lltPerson)
        internal var cntAddButton: ConstraintLayout = itemView.findViewById(R.id.cntAddButton)


    }
}
