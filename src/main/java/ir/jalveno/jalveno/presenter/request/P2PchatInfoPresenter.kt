/*
 * Relays paged peer-to-peer chat info from the model to the view. getInfo passes limit, type, chat
 * id and page to the model, all as strings. The model's P2PchatInfoDataModel returns on the main
 * thread to onMo_Info, which copies the list, total count, more flag and page into a sticky
 * P2PchatInfoDataPresenter.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.P2PchatInfoDataModel
import ir.jalveno.jalveno.model.request.P2PchatInfoModel
import ir.jalveno.jalveno.presenter.data.P2PchatInfoDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class P2PchatInfoPresenter {
    private var eventBus = EventBus.getDefault()
    private val P2PchatInfoModel = P2PchatInfoModel()

    init {
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(p2PchatInfoDataModel: P2PchatInfoDataModel) {
        // Sticky posting keeps only the newest presenter, so a view that registers late sees the
        // last page fetched, not every page.
        eventBus.postSticky(
            P2PchatInfoDataPresenter(
                p2PchatInfoDataModel.chatList,
                p2PchatInfoDataModel.totalItemCount,
                p2PchatInfoDataModel.isMore,
                p2PchatInfoDataModel.currentPage
            )
        )
    }

    /**
     * model method
     */
    fun getInfo(limit: String, type: String, chatId: String, page: String) {
        P2PchatInfoModel.getInfo(limit, type, chatId, page)
    }

    /**
     * to view
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(p2PchtInfoDataPresenter: P2PchatInfoDataPresenter) {
    }
}
