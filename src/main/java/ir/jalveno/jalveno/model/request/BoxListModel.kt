/*
 * Loads box lists from BoxListConnection, maps each server item into a BoxItem, and posts the list
 * as a BoxListDataModel on the default EventBus. getBoxes uses getList with the BoxListResponse
 * callback, while getBoxesForSelectToAdd uses getListForSelectToAdd with the OwnedBoxesList
 * callback. Each anonymous connection leaves the other overload empty. Each callback posts once
 * and then unregisters the instance, and on failure the posted list is empty.
 */
package ir.jalveno.jalveno.model.request

import android.util.Log
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.BoxListConnection
import ir.jalveno.jalveno.model.connection.entity.BoxListResponse
import ir.jalveno.jalveno.model.connection.entity.BoxResponseItem
import ir.jalveno.jalveno.model.connection.entity.ItemsItem
import ir.jalveno.jalveno.model.connection.entity.OwnedBoxesList
import ir.jalveno.jalveno.model.data.BoxItem
import ir.jalveno.jalveno.model.data.BoxListDataModel
import ir.jalveno.jalveno.model.data.BoxTypeDataLocal
import ir.jalveno.jalveno.model.data.RequesterStatus
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoxListModel {
    private lateinit var eventBus: EventBus

    init{
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }


    fun getBoxes(){
        // The list is created before the request, so the failure callback can post it still empty.
        val mBoxItems = ArrayList<BoxItem>()
        object:BoxListConnection(){
            override fun onSuccess(boxesRes: BoxListResponse) {
                mBoxItems.addAll(convertResBoxListToBoxListt(boxesRes.response?.items))
                eventBus.post(BoxListDataModel(mBoxItems))
                eventBus.unregisterIfRegistered(this@BoxListModel)
            }

            override fun onFailed(s: String) {
                eventBus.post(BoxListDataModel(mBoxItems))
                eventBus.unregisterIfRegistered(this@BoxListModel)
            }

            override fun onSuccess(boxesRes: OwnedBoxesList) {
            }

        }.getList()
    }
    /**
     * A null items list yields an empty result; a null element throws in the item converter.
     */
    private fun convertResBoxListToBoxListt(items: List<ItemsItem?>?) : ArrayList<BoxItem>{
        val boxList = ArrayList<BoxItem>()
        if (items != null) {
            for(resItem in items){
                boxList.add(convertResBoxItemToBoxItem(resItem))
            }
        }

        return boxList
    }

    private fun convertResBoxListToOwnedBoxListt(items: List<BoxResponseItem?>?) : ArrayList<BoxItem>{
        val boxList = ArrayList<BoxItem>()
        if (items != null) {
            for(resItem in items){
                boxList.add(convertResBoxItemToOwnedBoxItem(resItem))
            }
        }

        return boxList
    }

    private fun convertResBoxItemToBoxItem(resItem: ItemsItem?): BoxItem {
        val boxItem = BoxItem()
        // Every field is copied through a string template, so a null server value becomes the text
        // "null". teamMember, wallet in the branch below, and invitation must be non-null, or the
        // !! throws.
        boxItem.periodDate = "${resItem!!.periodDate}"
        boxItem.phase = "${resItem!!.phase}"
        boxItem.adminId     = "${resItem!!.userId}"
        boxItem.boxName = "${resItem!!.title}"
        boxItem.boxDescription ="${resItem!!.categoryTitle}"
        boxItem.boxSubTypeId = "${resItem!!.categoryId}"
        boxItem.monthyCost    = "${resItem!!.periodAmount}"
        boxItem.startDate = "${resItem!!.startDate}"
        boxItem.memberCount = resItem!!.teamMember!!.size
        // for the third hamyari sub type the wallet is shown instead of the total amount
        if("${resItem!!.categoryId}"==BoxTypeDataLocal.hamyariSubTypes[2].id){
            boxItem.integCost = resItem!!.wallet!!.toString()
        } else{
            boxItem.integCost = "${resItem!!.totalAmount}"
        }
        boxItem.type = "${resItem!!.type}"
        // An invitation object with no id means there is no pending invitation; the empty
        // TempContact keeps requester non-null.
        if(resItem!!.invitation!!.id==null) {
            boxItem.requestTypeDescription = ""
            boxItem.requestStatus = RequesterStatus.noRequest
            boxItem.requester = TempContact("", "", 0)
        }else {
            boxItem.invitedUserId = "${resItem!!.invitation!!.userId}"
            boxItem.requestTypeDescription = "در این صندوق عضو می شوید؟"
            boxItem.requestStatus = RequesterStatus.requested
            // The requester combines the invitor's name and avatar with the box's own userId,
            // which must convert with toInt().
            boxItem.requester = TempContact(
                "${resItem!!.invitation!!.invitor!!.fullname}",
                "${resItem!!.invitation!!.invitor!!.avatar}",
                resItem!!.userId!!.toInt()
            )
            try {
                boxItem.inviteYouAs = "${resItem!!.invitation!!.role}"

            } catch (e: Exception) {
            }
        }
        // Admin status is true only when the box's userId equals Saver.myId.
        boxItem.imAdmin = resItem!!.userId==Saver.myId
        boxItem.membersPic= getList(resItem)
        boxItem.itemId = "${resItem!!.id}"
        boxItem.periodCount = "${resItem!!.totalPeriods}"


        return boxItem
    }

    /**
     * Owned boxes are always marked as admin and as having no request. periodDate, phase,
     * startDate, membersPic and periodCount are not set here, unlike in the full converter.
     */
    private fun convertResBoxItemToOwnedBoxItem(resItem: BoxResponseItem?): BoxItem {
        val boxItem = BoxItem()
        boxItem.adminId     = "${resItem!!.userId}"
        boxItem.boxName = "${resItem!!.title}"
        boxItem.boxDescription ="${resItem!!.categoryTitle}"
        boxItem.boxSubTypeId = "${resItem!!.categoryId}"
        boxItem.monthyCost    = "${resItem!!.periodAmount}"
        boxItem.integCost = "${resItem!!.totalAmount}"
        Log.i("TESTT","   hhhhh  "+resItem!!.teamMember)
        // A missing teamMember list counts as zero members instead of throwing.
        if (resItem!!.teamMember!= null) {
            boxItem.memberCount = resItem!!.teamMember!!.size
        }else{
            boxItem.memberCount = 0
        }
            boxItem.requestTypeDescription = ""
            boxItem.requestStatus = RequesterStatus.noRequest
            boxItem.requester = TempContact("", "", 0)


        boxItem.imAdmin = true
        boxItem.itemId = "${resItem!!.id}"
        boxItem.type = "${resItem!!.type}"


        return boxItem
    }

    /**
     * Collects team member avatars, skipping null or empty ones, while a null member or null
     * member list throws. For example, avatars ["a.png", "", null] give ["a.png"].
     */
    private fun getList(resItem: ItemsItem): ArrayList<String> {
        val picListForThisBox = ArrayList<String>()
        for(box in resItem.teamMember!!){
            if(box!!.avatar!=null&&box!!.avatar!="") {
                picListForThisBox.add("${box.avatar!!}")
            }
        }
        return picListForThisBox
    }


    fun getBoxesForSelectToAdd(){
        val mBoxItems = ArrayList<BoxItem>()
        object:BoxListConnection(){
            override fun onSuccess(boxesRes: OwnedBoxesList) {
                mBoxItems.addAll(convertResBoxListToOwnedBoxListt(boxesRes.response))
                eventBus.post(BoxListDataModel(mBoxItems))
                eventBus.unregisterIfRegistered(this@BoxListModel)
            }

            override fun onFailed(s: String) {
                eventBus.post(BoxListDataModel(mBoxItems))
                eventBus.unregisterIfRegistered(this@BoxListModel)
            }

            override fun onSuccess(boxesRes: BoxListResponse) {
            }

        }.getListForSelectToAdd()
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onMo_BoxList(boxListDataModel: BoxListDataModel) {
    }
}
