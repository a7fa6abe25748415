/*
 * Sends team invitations through InviteUserToBoxConnection and reports each outcome as an
 * InviteTopBoxDataModel on the default EventBus. The entry points differ only in the call they
 * make: inviteGroup with a role string, or invite for a single user. Success and failure post the
 * same type carrying only a message, so listeners get the connection's text either way. The model
 * then unregisters, so one instance serves one call.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.InviteUserToBoxConnection
import ir.jalveno.jalveno.model.data.InviteTopBoxDataModel
import ir.jalveno.jalveno.model.data.TempContact

import ir.jalveno.jalveno.model.unregisterIfRegistered
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class InviteToBoxModel {

    private var eventBus: EventBus = EventBus.getDefault()
    init {

        eventBus.register(this)

    }

    /**
     * userIds is forwarded exactly as given with the role "benefactor"; no getMembers formatting
     * is applied here.
     */
    fun inviteGroupForVaqf(teamId: String,userIds:String) {

        object : InviteUserToBoxConnection() {
            override fun onSuccess(message: String) {
                eventBus.post(InviteTopBoxDataModel(message))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }
            override fun onFailed(s: String) {
                eventBus.post(InviteTopBoxDataModel(s))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }
        }.inviteGroup(teamId,userIds,"benefactor")

    }

    /**
     * The contacts are formatted by getMembers and sent with the role "member".
     */
    fun inviteGroupForQarzHasane(teamId: String,userIds:ArrayList<TempContact>) {

        object : InviteUserToBoxConnection() {
            override fun onSuccess(message: String) {
                eventBus.post(InviteTopBoxDataModel(message))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }
            override fun onFailed(s: String) {
                eventBus.post(InviteTopBoxDataModel(s))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }
        }.inviteGroup(teamId,getMembers(userIds),"member")

    }
    // Joins the contacts' user ids into a bracketed, comma-separated list
    fun getMembers(list:ArrayList<TempContact>):String{
        // For example, user ids 4 and 7 give "[4,7]", a single id 4 gives "[4]" and an empty list
        // gives "[]". Ids are inserted without quotes.
        var m="["
        for (i in 0 until list.size)
            // Only the last element is appended without a trailing comma.
            m+= if (i==list.size-1) list[i].userId else list[i].userId+","


        m+="]"
        return m
    }
    /**
     * Invites one user by id through the connection's invite call instead of inviteGroup.
     */
    fun invite(teamId: String,userId:String) {
        object : InviteUserToBoxConnection() {
            override fun onSuccess(message: String) {
                eventBus.post(InviteTopBoxDataModel(message))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }

            override fun onFailed(s: String) {
                eventBus.post(InviteTopBoxDataModel(s))
                eventBus.unregisterIfRegistered(this@InviteToBoxModel)
            }

        }.invite(teamId,userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_InvitePeople(inviteToBoxDataModel: InviteTopBoxDataModel) {

    }
}
