/*
 * Supplies skeleton placeholder rows for a loading state by inflating the skeleton contact layout,
 * and has no data to bind.
 */
package ir.jalveno.jalveno.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R

class LodingAdapter() : RecyclerView.Adapter<LodingAdapter.LodingViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LodingViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.skeleton_loding_contact_item, viewGroup, false)

        return LodingViewHolder(view)
    }

    /**
     * Always zero, so a RecyclerView using this adapter shows no rows and never asks it to create
     * or bind one.
     */
    override fun getItemCount(): Int {
        return 0
    }

    override fun onBindViewHolder(contactViewHolder: LodingViewHolder, position: Int) {


    }


    inner class LodingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
