/*
 * Shows a row of circular images from a list of BoxContacts and passes a tap on an item to the
 * subclass through onItemClicked. The list is used as given, without a copy. Each bind reads it by
 * the holder's adapter position, both for the picture and for the item a click reports.
 */
package ir.jalveno.jalveno.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.BoxContacts

import java.util.ArrayList

abstract class WinnersAdapter(private var list: ArrayList<BoxContacts>) : RecyclerView.Adapter<WinnersAdapter.WinersiewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): WinersiewHolder {
        var view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.sample_winners, viewGroup, false)
        return WinersiewHolder(view)
    }

    override fun onBindViewHolder(winnersViewHolder: WinersiewHolder, i: Int) {
        var param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Every third item gets a wider right margin: positions 2, 5 and 8 get 15 dp and the
        // others 5 dp. Multiplying by density converts dp to pixels, so at density 2.0 that gives
        // 30 px and 10 px, and toInt drops any fraction.
        if ((winnersViewHolder.adapterPosition + 1) % 3 == 0)
            param.rightMargin = (15 * winnersViewHolder.itemView.context.resources.displayMetrics.density).toInt()
        else
            param.rightMargin = (5 * winnersViewHolder.itemView.context.resources.displayMetrics.density).toInt()

        // The params are rebuilt on every bind, so a recycled view never keeps the margin from its
        // previous position.
        winnersViewHolder.itemView.layoutParams = param
        Glide.with(MyApplication.getContext())
                .load(list[winnersViewHolder.adapterPosition].image)
                .placeholder(R.drawable.placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(winnersViewHolder.imgWiner)

        // The position is read at click time, so the item passed is the one now in that row.
        winnersViewHolder.itemView.setOnClickListener {
            onItemClicked(list[winnersViewHolder.adapterPosition])
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    abstract fun onItemClicked(itemContact: BoxContacts)

    inner class WinersiewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imgWiner: ImageView = itemView.findViewById(R.id.imgWinner)

    }
}
