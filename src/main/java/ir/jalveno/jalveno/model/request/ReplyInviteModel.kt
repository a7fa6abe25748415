/*
 * Accepts or rejects a team invitation through ReplyInvitationConnection and posts a
 * ReplyInviteDataModel with the server message, the caller's pos and isAccept for both success and
 * failure, then unregisters. Receivers use pos to find the list row the reply belongs to.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ReplyInvitationConnection
import ir.jalveno.jalveno.model.data.ReplyInviteDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReplyInviteModel {
    private lateinit var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Reply(event: ReplyInviteDataModel) {

    }

    /**
     * pos is not sent to the server; it is only passed back in the event.
     */
    fun reply(isAccept:Boolean , teamId: String, userId: String, pos: Int) {
        // The two branches differ only in calling accept or reject; success and failure post the
        // same event type, so receivers tell them apart only by the message.
        if (isAccept) {
            object : ReplyInvitationConnection() {
                override fun onFailed(message: String) {
                    eventBus.post(ReplyInviteDataModel(message, pos, isAccept))
                    eventBus.unregisterIfRegistered(this@ReplyInviteModel)

                }

                override fun onSuccess(message: String) {
                    eventBus.post(ReplyInviteDataModel(message, pos, isAccept))
                    eventBus.unregisterIfRegistered(this@ReplyInviteModel)
                }
            }.accept(teamId, userId)

        } else {
            object : ReplyInvitationConnection() {
                override fun onFailed(message: String) {
                    eventBus.post(ReplyInviteDataModel(message, pos, isAccept))
                    eventBus.unregisterIfRegistered(this@ReplyInviteModel)

                }

                override fun onSuccess(message: String) {
                    eventBus.post(ReplyInviteDataModel(message, pos, isAccept))
                    eventBus.unregisterIfRegistered(this@ReplyInviteModel)
                }
            }.reject(teamId, userId)
        }

    }
}
