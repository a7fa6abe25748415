/*
 * Fetches one box by id through the model. It then relays the model's SingleBoxDataModel, on the
 * main thread, as a sticky SingleBoxDataPresenter that carries only the box.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.SingleBoxDataModel
import ir.jalveno.jalveno.model.request.SingleBoxModel
import ir.jalveno.jalveno.presenter.data.SingleBoxDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleBoxPresenter {
    private var eventBus= EventBus.getDefault()
    private var singleBoxModel= SingleBoxModel()

    init {
        eventBus.register(this)
    }

    fun getBoxInfo(boxId:String){
        singleBoxModel.getBoxInfo(boxId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SingleBoxInfo(singleBoxDataModel: SingleBoxDataModel){
        // Sticky keeps only the last box, so a view opened for another box first sees the previous
        // one until its own result arrives.
        eventBus.postSticky(SingleBoxDataPresenter(singleBoxDataModel.box))
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onPre_SingleBoxInfo(singleBoxDataPresenter: SingleBoxDataPresenter){
    }
}
