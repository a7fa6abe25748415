/*
 * Asks the model for message info with no arguments and relays the reply's chat list as a sticky
 * MessagaesInfoDataPresenter on the default EventBus. The instance registers in init, and the
 * sticky post keeps the latest list available to subscribers that register after the reply.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.MessagesInfoDataModel
import ir.jalveno.jalveno.model.request.MessageInfoModel
import ir.jalveno.jalveno.presenter.data.MessagaesInfoDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessagesInfoPresenter {

    private var eventBus = EventBus.getDefault()

    private var messageInfoModel = MessageInfoModel()

    fun getMessageInfo() {
        messageInfoModel.getMessageInfo()
    }

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_MessageInfo(messageInfoDataModel: MessagesInfoDataModel) {

        eventBus.postSticky(MessagaesInfoDataPresenter(messageInfoDataModel.chatList))
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_MessagesInfo(messagesInfoDataPresenter: MessagesInfoPresenter) {
    }
}
