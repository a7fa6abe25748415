/*
 * Shows candidate profile pictures in a RecyclerView, loads each image into a circle and passes
 * taps to the subclass through onItemClicked. Rows come directly from the constructor's ArrayList.
 * filterIt clears and refills that list in place from copyList, a full snapshot taken at
 * construction.
 */
package ir.jalveno.jalveno.view.adapter

import android.content.Context.VIBRATOR_SERVICE
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.KandidatePerson

abstract  class KandidateAdapter(private var list:ArrayList<KandidatePerson>) : RecyclerView.Adapter<KandidateAdapter.KandidateViewHolder>() {


    private var filterIsActive = false
    private var currentFilterText = ""
    /**
     * Filled by the init block at the bottom. Property initializers and init blocks run in text
     * order, so this list already exists when that block adds every original item.
     */
    private var copyList=ArrayList<KandidatePerson>()

    private fun shakeItBaby() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val v = MyApplication.getContext().getSystemService(VIBRATOR_SERVICE) as Vibrator
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            val v = MyApplication.getContext().getSystemService(VIBRATOR_SERVICE) as Vibrator
            v.vibrate(50)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): KandidateViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.winner_item_of_month, viewGroup, false)
        return KandidateViewHolder(view)
    }

    override fun onBindViewHolder(kandidateViewHolder: KandidateViewHolder, position: Int) {
        // Glide loads the image with the application context, shows the placeholder drawable until
        // the image arrives, and crops it to a circle before setting it on the row's ImageView.
        Glide
            .with(MyApplication.getContext())
            .load(list[kandidateViewHolder.adapterPosition].image)
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.circleCropTransform())
            .into(kandidateViewHolder.imgProfile)

        // Reads adapterPosition at tap time, so after filtering the callback gets the item that is
        // currently at that row.
        kandidateViewHolder.itemView.setOnClickListener {
            onItemClicked(list[kandidateViewHolder.adapterPosition])
        }




    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Null or blank text restores the full snapshot. Other text keeps the snapshot items whose
     * name contains it, case-sensitively, so "ab" keeps "Xab" but drops "XAB". Each call redraws
     * all rows.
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
        val newList = ArrayList<KandidatePerson>()
        for (item in copyList) {
            if (item.name.contains(filterText)) {
                newList.add(item)
            }

        }
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }




    abstract fun onItemClicked(item:KandidatePerson)
    abstract fun onItemLongClicked(item: KandidatePerson):Boolean



    inner class KandidateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imgProfile: ImageView = itemView.findViewById(R.id.imgAudience)

    }

    init {
        copyList.addAll(list)
    }
}
