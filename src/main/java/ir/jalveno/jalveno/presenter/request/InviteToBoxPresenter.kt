/*
 * Sends box invitations through its model and relays the reply's error message as an
 * InviteTopBoxDataPresenter on the default EventBus. Single invites, vaqf group invites and
 * qarz-hasane group invites all share one reply type. Subscribers therefore get the same kind of
 * event whichever call was made.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.InviteTopBoxDataModel
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.model.request.InviteToBoxModel
import ir.jalveno.jalveno.presenter.data.InviteTopBoxDataPresenter

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteToBoxPresenter {

    private var inviteToBoxModel = InviteToBoxModel()
    private var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun invite(teamId: String, userId: String, isForVaqf: Boolean) {

        // isForVaqf selects the model method: true calls inviteGroupForVaqf with the single
        // userId, and false calls invite.
        if (isForVaqf) inviteToBoxModel.inviteGroupForVaqf(teamId, userId)
        else inviteToBoxModel.invite(teamId, userId)
    }

    /**
     * The list of TempContact is handed to the model as it is.
     */
    fun inviteGroupForQarzHasane(teamId: String, userId: ArrayList<TempContact>) {
        inviteToBoxModel.inviteGroupForQarzHasane(teamId, userId)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_InvitePeople(inviteToBoxDataModel: InviteTopBoxDataModel) {

        eventBus.post(
            InviteTopBoxDataPresenter(
                inviteToBoxDataModel.errorMessage
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_InvitePeople(inviteTopBoxDataPresenter: InviteTopBoxDataPresenter) {
    }
}
