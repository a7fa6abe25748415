/*
 * Binds each TempContact of the given list to an inflated contact_itm_list row, with its name and
 * its image loaded by Glide as a circle crop over a placeholder. A tap on a row hands the contact
 * at that row to onItemClicked. The adapter never changes the list itself, so the caller must
 * announce list changes through the adapter's notify methods for them to appear.
 */
package ir.jalveno.jalveno.view.adapter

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
import ir.jalveno.jalveno.model.data.TempContact

/**
 * Plain list of box members (name and photo) to pick one from; the subclass decides what a tap does.
 */
abstract class ContactsToPickAdapter(private val list: ArrayList<TempContact>) :
    RecyclerView.Adapter<ContactsToPickAdapter.ContactViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // gives the row's root layout params that fit the list.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_itm_list, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.txtContactName.text = list[holder.adapterPosition].name
        // The load uses the application's context, so it does not depend on which activity hosts
        // the list.
        Glide.with(MyApplication.getContext())
            .load(list[holder.adapterPosition].image)
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.imgProfile)

        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound. After
            // announced inserts or removals, the tap therefore reports the item the row shows now.
            onItemClicked(list[holder.adapterPosition])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    abstract fun onItemClicked(item: TempContact)

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtContactName: TextView = itemView.findViewById(R.id.txtContactName)
        internal var imgProfile: ImageView = itemView.findViewById(R.id.imgProfile)
    }
}
