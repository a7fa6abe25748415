/*
 * Signs the user in with Google data. On success it stores the login, starts a device-save request
 * and posts the user's profile as a SignedInWithGoogleDataModel on the default EventBus. On
 * failure it posts the same type built from the error message. The object registers with the bus
 * when built and unregisters after either post. The device save is not awaited: its result only
 * updates Saver or shows a toast, and never changes the posted profile.
 */
package ir.jalveno.jalveno.model.request

import android.util.Log
import android.widget.Toast

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.connection.LoginConnection
import ir.jalveno.jalveno.model.connection.SaveDeviceConnection
import ir.jalveno.jalveno.model.connection.entity.LoginResponse
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.connection.setup.NetConstant
import ir.jalveno.jalveno.model.data.DeviceInformation
import ir.jalveno.jalveno.model.data.GoogleSignInData
import ir.jalveno.jalveno.model.data.SignedInWithGoogleDataModel

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignInWithGoogleModel {

    private var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    /**
     * This method sends a signInWithGoogle request to server
     * @param[signInData] is signInData that contains information which we need in Order to sign in with google
     * */

    fun signIGoogle(signInData: GoogleSignInData) {

        // Of the four overridden callbacks, only the two Google ones post an event or unregister;
        // onSuccess and onFailed do nothing.
        val signInWithGoogle = object : LoginConnection() {
            override fun googleSignedInSuccess(loginResponse: LoginResponse) {

                val login = Login()
                // The !! on the response and token throws if either is missing, before any event
                // is posted or the bus is unregistered.
                login.loginApp(
                    loginResponse.response?.access_token!!,
                    loginResponse.response!!.id.toString()
                )

                Log.e("token", "access token received")

                val saveDeviceConnection = object : SaveDeviceConnection() {
                    override fun onSuccess(saveDeviceResponse: SaveDeviceResponse?) {
                        // Each field is read through toString(), so a nullable field that is null
                        // becomes the text "null" instead of throwing; fcmId is passed unchanged.
                        val deviceInformation = DeviceInformation(
                            saveDeviceResponse!!.response!!.deviceId.toString(),
                            saveDeviceResponse.response!!.appVersion.toString(),
                            saveDeviceResponse.response.osVersion.toString(),
                            saveDeviceResponse.response.osRelease.toString(),
                            saveDeviceResponse.response.operator.toString(),
                            saveDeviceResponse.response.manufacturer.toString(),
                            saveDeviceResponse.response.network.toString(),
                            saveDeviceResponse.response.model.toString(),
                            saveDeviceResponse.response.fcmId
                        )
                        Saver.saveDeviceInfo(deviceInformation)
                    }

                    override fun onFailed(message: String) {
                        // A device-save failure only shows a long toast through the application
                        // context, and the login profile is posted regardless.
                        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_LONG)
                            .show()
                    }
                }
                saveDeviceConnection.save()

                // This is posted right after save() starts, not after it finishes. The avatar
                // value becomes a full URL through NetConstant, and the last argument is an empty
                // string.
                eventBus.post(
                    SignedInWithGoogleDataModel(
                        NetConstant.getAvatarImageUrl(loginResponse.response!!.avatar.toString()),
                        loginResponse.response!!.fullname,
                        loginResponse.response!!.mobile.toString(),
                        loginResponse.response!!.shaba.toString(),
                        ""
                    )
                )
                eventBus.unregisterIfRegistered(this@SignInWithGoogleModel)
            }

            override fun googleSignInFailed(message: String) {
                // The one-argument constructor carries only the message, so subscribers get the
                // same event type for both outcomes.
                eventBus.post(SignedInWithGoogleDataModel(message))
                eventBus.unregisterIfRegistered(this@SignInWithGoogleModel)
            }

            override fun onSuccess(loginResponse: LoginResponse?) {

            }

            override fun onFailed(errorType: String) {

            }

        }
        signInWithGoogle.signInWithGoogle(signInData)
    }

    /**
     * Empty handler needed so that register() in init accepts this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SignedInWithGoogle(signedInWithGoogleDataModel: SignedInWithGoogleDataModel) {

    }


}
