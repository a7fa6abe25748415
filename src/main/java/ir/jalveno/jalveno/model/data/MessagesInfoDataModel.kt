/*
 * Holds a replaceable TempChat list; init keeps the caller's list itself, not a copy, so later
 * edits to it show through chatList.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.request.MessageInfoModel

import java.util.ArrayList

class MessagesInfoDataModel (
    contactList: ArrayList<MessageInfoModel.TempChat>
) {
    var chatList: ArrayList<MessageInfoModel.TempChat>

    init {
        this.chatList = contactList
    }
}
