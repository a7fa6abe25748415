package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.TransferCashDataModel
import ir.jalveno.jalveno.model.request.TransferMoneyModel
import ir.jalveno.jalveno.presenter.data.TransferCashDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every instance receives each transfer result from the model and reposts it, so two live
 * instances post it twice.
 */
class TransferMoneyPresenter
{

     var transferMoneyModel: TransferMoneyModel = TransferMoneyModel()
     private var eventBus: EventBus = EventBus.getDefault()

    init
    {
        //register EventBus
        EventBus.getDefault().register(this)
    }

    fun transfer(amount: String, userId: String) {
        transferMoneyModel.transfer(amount,userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Transfer(transferCashDataModel: TransferCashDataModel ) {
        // Posted sticky, so a view registering after the transfer completes still receives the
        // latest outcome.
        eventBus.postSticky(TransferCashDataPresenter(transferCashDataModel.isSuccedd,transferCashDataModel.errorMessage,transferCashDataModel.wallete))

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Transfer(transferCashDataPresenter: TransferCashDataPresenter) { }

}
