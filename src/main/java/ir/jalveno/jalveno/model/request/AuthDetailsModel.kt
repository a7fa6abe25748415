/*
 * Fetches the signed-in user's profile details, stores them through Saver, and posts them as an
 * AuthDetailsDataModel on the default EventBus. getDetails drives AuthDetlailsConnection, whose
 * success callback saves the profile, posts it, and then saves the shaba value. Any exception on
 * that path ends in an AuthDetailsDataModel carrying only an error text, and so does a connection
 * failure.
 */
package ir.jalveno.jalveno.model.request

import android.util.Log
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.connection.AuthDetlailsConnection
import ir.jalveno.jalveno.model.connection.entity.AuthDetailsResponse
import ir.jalveno.jalveno.model.data.AuthDetailsDataModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthDetailsModel {
    private lateinit var eventBus: EventBus
    private var isConnected:Boolean = false

    init{
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    fun getDetails(){
        // Saving the profile runs before the post, so a failure inside Saver skips the success
        // event and posts the error instead.
        object :AuthDetlailsConnection(){
            override fun onSuccess(authDetailsResponse: AuthDetailsResponse) {
                try{
                Saver.saveDefaultProfileInfo(authDetailsResponse)
                // responseForDetails is forced with !! on first use; a null value throws here, is
                // caught below and becomes an error event.
                eventBus.post(
                    AuthDetailsDataModel(
                        authDetailsResponse.responseForDetails!!.nationalCode,
                        authDetailsResponse.responseForDetails.creditCard,
                        authDetailsResponse.responseForDetails.wallet,
                        authDetailsResponse.responseForDetails.nickname,
                        authDetailsResponse.responseForDetails.mobile,
                        authDetailsResponse.responseForDetails.createdAt,
                        authDetailsResponse.responseForDetails.id,
                        authDetailsResponse.responseForDetails.fullname,
                        authDetailsResponse.responseForDetails.avatar,
                        authDetailsResponse.responseForDetails.email,
                        authDetailsResponse.responseForDetails.shaba,
                        "",
                        authDetailsResponse.responseForDetails.score_retrieved,
                        authDetailsResponse.responseForDetails.score,
                        authDetailsResponse.responseForDetails.riskGrade,

                        authDetailsResponse.responseForDetails.scoreDescription,
                        authDetailsResponse.responseForDetails.scoreDescriptionFa,
                        authDetailsResponse.responseForDetails.score_five_stars)
                )

                // The shaba is saved after the post, so subscribers may see the event before it is
                // stored; a null shaba is saved as the text "null".
                Saver.saveShaba("${authDetailsResponse.responseForDetails.shaba}")} catch (e:Exception){
                    Log.e("google",e.toString())
                    eventBus.post(AuthDetailsDataModel(error = e.toString()))
                }
            }

            override fun onFailed(s: String) {
                Log.e("authmodel",s)
                eventBus.post(
                    AuthDetailsDataModel(
                        error = s)
                )
            }

        }.AuthDetils()
    }


    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onMo_Info(authDetailsDataModel: AuthDetailsDataModel) {
    }
}
