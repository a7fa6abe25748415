package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.ReplyInviteDataModel
import ir.jalveno.jalveno.model.request.ReplyInviteModel
import ir.jalveno.jalveno.presenter.data.ReplyInviteDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReplyInvitePresenter {
    private var eventBus = EventBus.getDefault()
    var replyInviteModel = ReplyInviteModel()

    init {
        eventBus.register(this)
    }

    /**
     * model method
     */
    fun reply(isAccept: Boolean, teamId: String, userId: String, pos:Int) {
       replyInviteModel.reply(isAccept, teamId, userId, pos)
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Reply(replyInviteDataModel: ReplyInviteDataModel) {
        // Plain post, not sticky, so only subscribers registered at this moment get it. recyclePos
        // and isForAccept pass through so the view can find and update its row.
        eventBus.post(
            ReplyInviteDataPresenter(
                replyInviteDataModel.massege,
                replyInviteDataModel.recyclePos,
                replyInviteDataModel.isForAccept
            )
        )
    }

    /**
     * to view
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Reply(replyInviteDataPresenter: ReplyInviteDataPresenter) {
    }
}
