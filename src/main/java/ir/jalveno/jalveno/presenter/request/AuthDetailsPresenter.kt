/*
 * Requests the user's account details through AuthDetailsModel and republishes the result for the
 * presenter layer. getDetails starts the request. The model's AuthDetailsDataModel event is copied
 * field by field into an AuthDetailsDataPresenter and posted sticky on the default bus, so
 * subscribers that register later still get the latest details.
 */
package ir.jalveno.jalveno.presenter.request

import android.util.Log

import ir.jalveno.jalveno.model.data.AuthDetailsDataModel
import ir.jalveno.jalveno.model.request.AuthDetailsModel
import ir.jalveno.jalveno.presenter.data.AuthDetailsDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthDetailsPresenter {

    var authDetailsModel: AuthDetailsModel = AuthDetailsModel()
    private val eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }


    fun getDetails() {
        authDetailsModel.getDetails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Info(authDetailsDataModel: AuthDetailsDataModel) {
        // Any exception while building or posting the presenter event is logged and swallowed, and
        // no event is posted for that result.
        try {
            val presenter = AuthDetailsDataPresenter(
                authDetailsDataModel.nationalCode,
                authDetailsDataModel.creditCard,
                authDetailsDataModel.wallet,
                authDetailsDataModel.nickname,
                authDetailsDataModel.mobile,
                authDetailsDataModel.createdAt,
                authDetailsDataModel.id,
                authDetailsDataModel.fullname,
                authDetailsDataModel.avatar,
                authDetailsDataModel.email,
                authDetailsDataModel.shaba,
                authDetailsDataModel.error,
                authDetailsDataModel.score_retrieved,
                authDetailsDataModel.score,
                authDetailsDataModel.riskGrade,
                authDetailsDataModel.scoreDescription,
                authDetailsDataModel.scoreDescriptionFa,
                authDetailsDataModel.score_five_stars
            )
            eventBus.postSticky(presenter)
        } catch (e: Exception) {
            Log.e("AuthDetails:onMo_Info :", e.toString())
        }
    }

    /**
     * This handler is sticky and the object registers in its constructor, so a new
     * AuthDetailsPresenter is handed the last posted details at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Info(authDetailsDataPresenter: AuthDetailsDataPresenter) {

    }
}
