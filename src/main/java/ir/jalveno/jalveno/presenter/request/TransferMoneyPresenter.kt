package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.TransferCashDataModel
import ir.jalveno.jalveno.model.request.TransferMoneyModel
import ir.jalveno.jalveno.presenter.data.TransferCashDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The instance that started a transfer receives its result from the model and reposts it,
 * then stops listening until its next transfer.
 */
class TransferMoneyPresenter
{

     var transferMoneyModel: TransferMoneyModel = TransferMoneyModel()
     private var eventBus: EventBus = EventBus.getDefault()

    init
    {
        //EventBus is registered when a transfer starts
    }

    fun transfer(amount: String, userId: String) {
        //register EventBus
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        transferMoneyModel.transfer(amount,userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Transfer(transferCashDataModel: TransferCashDataModel ) {
        // Posted sticky, so a view registering after the transfer completes still receives the
        // latest outcome.
        eventBus.postSticky(TransferCashDataPresenter(transferCashDataModel.isSuccedd,transferCashDataModel.errorMessage,transferCashDataModel.wallete))
        eventBus.unregister(this)

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Transfer(transferCashDataPresenter: TransferCashDataPresenter) { }

}
