/*
 * Sends the score request through the model and relays the ScoreRequestToESIresponse that the
 * model posts. onMo_Info wraps it unchanged in a sticky ScoreRequestToESIresponseDataPresenter,
 * which subscribers such as onPre_Info receive on the main thread.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponse
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponseDataPresenter
import ir.jalveno.jalveno.model.request.ScoreRequestToESiModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScoreRequestToESiPresenter {
    private var eventBus = EventBus.getDefault()
    var scoreRequestToESiModel = ScoreRequestToESiModel()

    init {
        eventBus.register(this)
    }

    /**
     * model method
     */
    fun sendReq() {
        scoreRequestToESiModel.getSendRequest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(scoreRequestToESIresponse: ScoreRequestToESIresponse) {
        // Only the latest wrapper stays sticky, and each new response replaces it.
        eventBus.postSticky(ScoreRequestToESIresponseDataPresenter(scoreRequestToESIresponse))
    }

    /**
     * to view
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(scoreRequestToESIresponseDataPresenter: ScoreRequestToESIresponseDataPresenter) {
    }
}
