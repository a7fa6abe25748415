package ir.jalveno.jalveno.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.request.MessageInfoModel

abstract class MessageListAdapter(list: ArrayList<MessageInfoModel.TempChat>) :
    RecyclerView.Adapter<MessageListAdapter.MessagesViewHolder>() {


    private val maxChatCount: Int = 99
    private var list:ArrayList<MessageInfoModel.TempChat> =  list
    private var copyList:ArrayList<MessageInfoModel.TempChat> = arrayListOf()
    init {
        copyList.addAll(list)
    }


    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): MessageListAdapter.MessagesViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.message_itm_list,
            viewGroup,
            false
        )
        return MessagesViewHolder(view)
    }

    abstract fun onItemClicked(item:MessageInfoModel.TempChat)

    override fun onBindViewHolder(messagesViewHolder: MessagesViewHolder, position: Int) {
        if (list[messagesViewHolder.adapterPosition].unreadExists == true)
        {

            messagesViewHolder.lltChatPickBadge.visibility=View.VISIBLE
            messagesViewHolder.txtItemBadge.visibility=View.VISIBLE
        }else{


            messagesViewHolder.lltChatPickBadge.visibility=View.GONE
            messagesViewHolder.txtItemBadge.visibility=View.GONE
        }

        messagesViewHolder.txtTime.text = list[messagesViewHolder.adapterPosition].persiaTime
        messagesViewHolder.txtMessageTitle.text = list[messagesViewHolder.adapterPosition].name
        messagesViewHolder.txtMessageDescription.text =
            list[messagesViewHolder.adapterPosition].lastMeaageSenderName+" : "+list[messagesViewHolder.adapterPosition].lastComment
        if (Integer.parseInt(list[messagesViewHolder.adapterPosition].unreadCount!!) > maxChatCount)
            messagesViewHolder.txtItemBadge.text=  maxChatCount.toString()+"+"

        else
            messagesViewHolder.txtItemBadge.text= list[messagesViewHolder.adapterPosition].unreadCount



        Glide.with(MyApplication.getContext())
            .load(list[messagesViewHolder.adapterPosition].image!![0])
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.placeholder)
            .into(messagesViewHolder.imgProfile)

        messagesViewHolder.itemView.setOnClickListener {
            if (messagesViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClicked(list[messagesViewHolder.adapterPosition])

        }
    }

    fun itemCount():Int{
        return list.size
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun filterIt(filterText: String?) {
        if (filterText.isNullOrBlank() || filterText.isNullOrEmpty()) {
            list.clear()
            list.addAll(copyList)
            notifyDataSetChanged()
            return
        }
        val list1: ArrayList<MessageInfoModel.TempChat> = arrayListOf()
        for (item in copyList) {
            if (item.name!!.contains(filterText!!))
                list1.add(item)
        }
        list.clear()
        list.addAll(list1)
        notifyDataSetChanged()
    }

    fun openThis(chatId: String){
        for (item in list){
            if (item.id.toString() ==chatId)
                onItemClicked(item)

        }
    }

    inner class MessagesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var txtMessageTitle: TextView = itemView.findViewById(R.id.txtMessageTitle)
        internal var txtMessageDescription: TextView = itemView.findViewById(R.id.txtMessageDesc)
        internal var imgProfile: ImageView = itemView.findViewById(R.id.imgChatPic)
        internal var txtItemBadge: TextView = itemView.findViewById(R.id.txtItemBadge)
        internal var lltChatPickBadge: LinearLayout = itemView.findViewById(R.id.lltChatPicBadge)
        internal var txtTime: TextView = itemView.findViewById(R.id.txtDate)


    }
}
