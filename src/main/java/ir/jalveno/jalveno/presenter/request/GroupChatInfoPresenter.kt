/*
 * Requests one page of a group chat and relays the reply as a sticky GroupChatInfoDataPresenter
 * carrying the chat list, total count, more-pages flag and current page. Because the reply is
 * posted sticky and onPre_Info is a sticky subscriber, the last page is replayed to any sticky
 * subscriber of that type when it registers. That includes a new instance of this class during
 * init.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.GroupChatInfoDataModel
import ir.jalveno.jalveno.model.request.GroupChatInfoModel
import ir.jalveno.jalveno.presenter.data.GroupChatInfoDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatInfoPresenter {
    private var eventBus = EventBus.getDefault()
    private val groupChatInfoModel = GroupChatInfoModel()

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(groupChatInfoDataModel: GroupChatInfoDataModel) {
        eventBus.postSticky(
            GroupChatInfoDataPresenter(
                groupChatInfoDataModel.chatList,
                groupChatInfoDataModel.totalItemCount,
                groupChatInfoDataModel.isMore,
                groupChatInfoDataModel.currentPage
            )
        )
    }

    /**
     * All four arguments are strings and reach the model in the same order.
     */
    fun getInfo(limit: String, type: String, chatId: String, page: String) {
        groupChatInfoModel.getInfo(limit, type, chatId, page)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(groupChtInfoDataPresenter: GroupChatInfoDataPresenter) {

    }
}
