/*
 * Holds a mutable ArrayList of message info chat entries that callers may change in place.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.request.MessageInfoModel

class MessagaesInfoDataPresenter (
    var chatList: ArrayList<MessageInfoModel.TempChat>
)
