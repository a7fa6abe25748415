/*
 * Incoming chat text holder that lets the library bind the message, then overwrites the time label
 * with the message's persianDate.
 */
package ir.jalveno.jalveno.view.custom_view

import android.view.View

import com.stfalcon.chatkit.messages.MessageHolders

import ir.jalveno.jalveno.model.data.Message

class CustomIncomingMessageViewHolder(itemView: View, payload: Any?)
    : MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message) {
        super.onBind(message)
        time.text=message.persianDate
    }
}
