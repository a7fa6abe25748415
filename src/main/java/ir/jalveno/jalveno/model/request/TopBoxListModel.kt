/*
 * Fetches the top box list through BoxListConnection, maps each server ItemsItem to a TopBoxItem
 * and posts the result as a TopBoxListDataModel on the default EventBus. The instance registers
 * when built and unregisters itself after the success or failure callback runs, so each instance
 * serves one getTopBoxes call. The converters copy server fields with toString() and fill the
 * request-related fields with fixed defaults.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.BoxListConnection
import ir.jalveno.jalveno.model.connection.entity.BoxListResponse
import ir.jalveno.jalveno.model.connection.entity.ItemsItem
import ir.jalveno.jalveno.model.connection.entity.OwnedBoxesList
import ir.jalveno.jalveno.model.data.RequesterStatus
import ir.jalveno.jalveno.model.data.TempContact
import ir.jalveno.jalveno.model.data.TopBoxItem
import ir.jalveno.jalveno.model.data.TopBoxListDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopBoxListModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun getTopBoxes() {
        // The callbacks close over this list and post it when they run.
        val mboxes = ArrayList<TopBoxItem>()
        val conn = object : BoxListConnection() {
            // The OwnedBoxesList overload does nothing here, so only a BoxListResponse result
            // reaches the bus.
            override fun onSuccess(res: OwnedBoxesList) {
            }

            override fun onSuccess(boxesRes: BoxListResponse) {
                // A null response or null items list converts to an empty list, so a success with
                // no data still posts an empty TopBoxListDataModel.
                mboxes.addAll(convertResBoxListToBoxListt(boxesRes.response?.items))
                eventBus.post(TopBoxListDataModel(mboxes))
                // this@TopBoxListModel is required because plain this here is the connection
                // object.
                eventBus.unregisterIfRegistered(this@TopBoxListModel)
            }

            // Failure posts the empty list, so listeners stop waiting.
            override fun onFailed(msg: String) {
                eventBus.post(TopBoxListDataModel(mboxes))
                eventBus.unregisterIfRegistered(this@TopBoxListModel)
            }
        }
        conn.getTopList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMo_TopBoxList(topBoxListDataModel: TopBoxListDataModel) {
    }
    fun getTopBoxes1() {
    }



    /**
     * Keeps the server order. A null list gives an empty result, but a null element throws at the
     * !! check.
     */
    private fun convertResBoxListToBoxListt(resboxes: List<ItemsItem?>?): ArrayList<TopBoxItem> {
        val mboxes = ArrayList<TopBoxItem>()
        if (resboxes != null)
            for (resbox in resboxes) {
                mboxes.add(convertResBoxItemToBoxItem(resbox!!))
            }

        return mboxes
    }

    private fun convertResBoxItemToBoxItem(resbox: ItemsItem): TopBoxItem {
        val mytbox = TopBoxItem()
        // If a field is null, toString() gives the text "null" rather than failing, so a missing
        // value shows up as that word.
        mytbox.adminId = resbox.userId.toString()
        mytbox.boxName = resbox.title.toString()
        mytbox.boxDescription = resbox.categoryTitle.toString()
        mytbox.boxSubtypeId = resbox.categoryId.toString()
        mytbox.monthyCost = resbox.periodAmount.toString()
        mytbox.integCost = resbox.totalAmount.toString()
        mytbox.periodCount = resbox.totalPeriods.toString()
        mytbox.startDate = resbox.startDate.toString()
        mytbox.requestTypeDescription = ""
        mytbox.requestStatus = RequesterStatus.noRequest
        mytbox.requester = TempContact("", "", 0)
        // imAdmin compares the raw userId with Saver.myId, not the string copy stored in adminId.
        mytbox.imAdmin = resbox.userId == Saver.myId
        val avatars = getList(resbox)
        mytbox.membersPic = avatars
        mytbox.itemId = resbox.id.toString()

        return mytbox
    }

    /**
     * Collects teamMember avatars, skipping null and empty ones. A null teamMember list or a null
     * member throws at !!.
     */
    private fun getList(resbox: ItemsItem): java.util.ArrayList<String> {
        val avatars = ArrayList<String>()
        for (items in resbox?.teamMember!!) {
            if ((items!!.avatar != null) && (items.avatar != ""))
                avatars.add("${items.avatar}")
        }
        return avatars
    }

}
