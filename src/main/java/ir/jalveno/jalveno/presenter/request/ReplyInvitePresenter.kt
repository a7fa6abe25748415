/*
 * Relays invite-reply results from the model to the view and stays registered with EventBus only
 * while replies are outstanding. onMo_Reply reposts the model's message, list position and accept
 * flag as a non-sticky ReplyInviteDataPresenter, so only subscribers that are registered at that
 * moment receive it.
 */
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
    /**
     * Counts replies sent minus results received. For example, two calls give 2 and register once.
     * The first result leaves 1, so the presenter stays registered. The second drops the count to
     * 0 and unregisters.
     */
    private var pendingReplies = 0

    /**
     * model method
     */
    fun reply(isAccept: Boolean, teamId: String, userId: String, pos:Int) {
       // Registered while a reply is pending
       if (pendingReplies++ == 0) eventBus.register(this)
       // Registration comes before this call so that a result the model posts can reach
       // onMo_Reply.
       replyInviteModel.reply(isAccept, teamId, userId, pos)
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Reply(replyInviteDataModel: ReplyInviteDataModel) {
        eventBus.post(
            ReplyInviteDataPresenter(
                replyInviteDataModel.massege,
                replyInviteDataModel.recyclePos,
                replyInviteDataModel.isForAccept
            )
        )
        if (--pendingReplies == 0) eventBus.unregister(this)
    }

    /**
     * to view
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_Reply(replyInviteDataPresenter: ReplyInviteDataPresenter) {
    }
}
