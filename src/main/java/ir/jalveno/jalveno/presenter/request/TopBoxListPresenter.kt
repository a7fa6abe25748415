/*
 * Requests the top box list through the model and relays it. The lis field of the model's
 * TopBoxListDataModel is reposted on the main thread as a sticky TopBoxListDataPresenter.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.TopBoxListDataModel
import ir.jalveno.jalveno.model.request.TopBoxListModel
import ir.jalveno.jalveno.presenter.data.TopBoxListDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopBoxListPresenter {
    private var eventBus = EventBus.getDefault()
    private var topBoxListModel= TopBoxListModel()

    init {
        // Registered at construction and never unregistered here, so each instance relays every
        // TopBoxListDataModel posted after it is built.
        eventBus.register(this)
    }

    /**
     * model method
     */
    fun getTopBoxes(){
        topBoxListModel.getTopBoxes()
    }

    /**
     * from model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_TopBoxList(topBoxListDataModel: TopBoxListDataModel){
        eventBus.postSticky(TopBoxListDataPresenter(topBoxListDataModel.lis))
    }

    /**
     * to view
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onPre_TopBoxList(topBoxListDataPresenter: TopBoxListDataPresenter){
    }
}
