/*
 * Lists messaging apps as rows, each with a fixed Persian prefix followed by the app name, plus
 * the app's circle-cropped logo. The constructor's list is used directly, without copying, and a
 * tap passes that row's SocialContacts to the subclass's onItemClicked.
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
import ir.jalveno.jalveno.model.data.SocialContacts

abstract class SocialAdapter internal constructor(private var list: java.util.ArrayList<SocialContacts>) : RecyclerView.Adapter<SocialAdapter.SocialViewHolder>() {


    internal abstract fun onItemClicked(socialContacts: SocialContacts)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sample_social, parent, false)
        return SocialViewHolder(view)
    }

    override fun onBindViewHolder(holder: SocialViewHolder, position: Int) {
        // The row is read through holder.adapterPosition rather than the position argument.
        holder.txtTitle.text = " تماس از طریق پیام رسان ${list[holder.adapterPosition].appName}"

        Glide.with(MyApplication.getContext())
                .load(list[holder.adapterPosition].socialLogoDrawable)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgSocial)

        // A new listener is set on each bind, and it reads adapterPosition when the tap happens,
        // not when the row was bound.
        holder.itemView.setOnClickListener {
            onItemClicked(list[holder.adapterPosition])
        }



    }

    /**
     * The row count follows the caller's list, so changes to it need a notify call from outside.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    inner class SocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtTitle: TextView = itemView.findViewById(R.id.titleContact)
        internal var imgSocial: ImageView = itemView.findViewById(R.id.imgSocialLogo)


    }
}
