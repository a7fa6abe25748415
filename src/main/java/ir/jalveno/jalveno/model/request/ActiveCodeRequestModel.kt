/*
 * Requests an activation code for a phone number and reports the outcome as a
 * PhoneNumberSentDataModel posted on the default EventBus. The constructor registers the instance,
 * and sendPhoneNumber picks an ActivationCodeConnection call by request type. The connection's
 * callbacks post the result and then unregister the instance. For a login request whose response
 * reports a new user, the received code goes straight to RegisterVerifyConnection before anything
 * is posted, so callers get the outcome by subscribing rather than from a return value.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.model.connection.ActivationCodeConnection
import ir.jalveno.jalveno.model.connection.RegisterVerifyConnection
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthReponse
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse2
import ir.jalveno.jalveno.model.connection.entity.RegisterVerifyResponse
import ir.jalveno.jalveno.model.data.ActivationCodeRequestTypes
import ir.jalveno.jalveno.model.data.PhoneNumberSentDataModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActiveCodeRequestModel {
    private lateinit var eventBus: EventBus

    /**
     * Registration happens at construction, and each finished callback path removes it again
     * through unregisterIfRegistered.
     */
    init{
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    fun sendPhoneNumber(phoneNumber:String,activationCodeRequestTypes:ActivationCodeRequestTypes){
        when(activationCodeRequestTypes){
            ActivationCodeRequestTypes.Edit->{
                object : ActivationCodeConnection(){
                    override fun onSuccess(phoneAuthResponse: PhoneAuthReponse?) {
                        // The string templates turn missing fields into the text "null", so a null
                        // response posts mobile "null" and code "null". An empty last argument
                        // marks success, while onFailed puts the failure text there.
                        eventBus.post(PhoneNumberSentDataModel("${phoneAuthResponse?.response?.mobile}","${phoneAuthResponse?.response?.code}",activationCodeRequestTypes,""))
                        eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                    }
                    override fun onFailed(s: String) {
                        eventBus.post(PhoneNumberSentDataModel(null,null,activationCodeRequestTypes,s))
                        eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                    }
                    override fun onSuccessLogin(phoneAuthResponse: PhoneAuthResponse2?) {
                        
                    }

                }.recieveActivationCodeForEdit(PhoneNumberSentDataModel(phoneNumber))
            }
            ActivationCodeRequestTypes.Login->{
                object : ActivationCodeConnection(){
                    override fun onSuccessLogin(phoneAuthResponse: PhoneAuthResponse2?) {
                        // A null response or null inner response throws here, since both are
                        // forced with !!.
                        if (phoneAuthResponse!!.response!!.mode == "login"){
                            eventBus.post(PhoneNumberSentDataModel("${phoneAuthResponse.response?.mobile}","${phoneAuthResponse.response?.code}",activationCodeRequestTypes,""))
                        }
                        // a new user is verified right away with the received code
                        if (phoneAuthResponse!!.response!!.mode == "register"){
                            // Unregistering waits until verification finishes, so in register mode
                            // the instance stays on the bus until one of these callbacks runs.
                            object :RegisterVerifyConnection(){
                                override fun onSuccess(registerVerifyResponse: RegisterVerifyResponse?) {
                                    if (registerVerifyResponse?.response?.status == "authentication_success"){
                                    // The response mode, here "register", goes in the last field,
                                    // letting subscribers tell a fresh registration from a login,
                                    // which posts an empty string.
                                    eventBus.post(PhoneNumberSentDataModel("${phoneAuthResponse?.response?.mobile}","${phoneAuthResponse?.response?.code}",activationCodeRequestTypes,phoneAuthResponse?.response?.mode))

                                    }
                                    if (registerVerifyResponse?.response?.status == "authentication_failed"){

                                    }
                                    eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                                }

                               override fun onFailed(s: String) {
                                    eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                                }
                            }.verify("${phoneAuthResponse.response!!.code}",phoneNumber)
                        } else eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                    }

                    override fun onSuccess(phoneAuthResponse: PhoneAuthReponse?) {
                    }
                    /**
                     * A login failure posts no event; it only unregisters.
                     */
                    override fun onFailed(s: String) {
                        eventBus.unregisterIfRegistered(this@ActiveCodeRequestModel)
                    }

                }


                    .recieveActivationCodeForLogin(PhoneNumberSentDataModel(phoneNumber))
            }
            else->{
            }

        }
    }
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onMo_PhoneNumberSent(phoneNumberSentDataModel: PhoneNumberSentDataModel) {
    }
}
