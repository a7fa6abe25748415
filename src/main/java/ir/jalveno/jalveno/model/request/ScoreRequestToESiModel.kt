/*
 * Requests a score from the server and republishes the outcome as a ScoreRequestToESIresponse on
 * the default EventBus, so subscribers receive success and failure as one event type. The object
 * registers when built and unregisters right after posting either result.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ScoreRequestToESiConnection
import ir.jalveno.jalveno.model.connection.entity.ResponseForScoreRequestToESI
import ir.jalveno.jalveno.model.connection.entity.ScoreRequestToESIresponse

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScoreRequestToESiModel {
    private var eventBus : EventBus
    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    fun getSendRequest(){

      val scoreRequestToESiConnection = object :ScoreRequestToESiConnection(){
          override fun onSuccess(scoreRequestToESIresponse: ScoreRequestToESIresponse) {
            eventBus.post(scoreRequestToESIresponse)
            eventBus.unregisterIfRegistered(this@ScoreRequestToESiModel)

          }

          override fun onFailed(message: String) {
            // A failure is wrapped in the success type, with "error" as the first two arguments
            // and the message inside ResponseForScoreRequestToESI. Listeners must check those
            // fields to tell the two outcomes apart.
            eventBus.post(ScoreRequestToESIresponse("error","error", ResponseForScoreRequestToESI(message)))
            eventBus.unregisterIfRegistered(this@ScoreRequestToESiModel)
          }
      }
    scoreRequestToESiConnection.sendReq()
    }

    /**
     * Empty handler whose presence lets register() in init succeed, because EventBus rejects
     * objects without subscriber methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

  fun onMo_Info(scoreRequestToESIresponse: ScoreRequestToESIresponse){


  }
}
