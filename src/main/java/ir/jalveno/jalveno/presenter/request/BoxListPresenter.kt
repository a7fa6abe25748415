/*
 * Fetches box lists through BoxListModel and republishes each result as a sticky
 * BoxListDataPresenter on the default EventBus.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.BoxListDataModel
import ir.jalveno.jalveno.model.request.BoxListModel
import ir.jalveno.jalveno.presenter.data.BoxListDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoxListPresenter {

    private val eventBus: EventBus = EventBus.getDefault()
    private val boxListModel: BoxListModel = BoxListModel()

    init {
        eventBus.register(this)
    }

    fun getBoxes(isForSelectToAdd: Boolean) {
        // Both branches end in the same BoxListDataModel event type, so the posted result does not
        // say which list was requested.
        if (isForSelectToAdd) boxListModel.getBoxesForSelectToAdd()
        else boxListModel.getBoxes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_BoxList(boxListDataModel: BoxListDataModel) {
        // The post is sticky, so it stays held for later subscribers until another list result
        // replaces it.
        eventBus.postSticky(
            BoxListDataPresenter(
                boxListDataModel.lis
            )
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_BoxList(boxListDataPresenter: BoxListDataPresenter) {

    }
}
