/*
 * Logs a user in with phone, code and name through LoginConnection, stores the returned token and
 * id with Login, then saves the device through SaveDeviceConnection and keeps the returned device
 * fields with Saver. Results reach other code only through the default EventBus: a LoginDataModel
 * with avatar, name, mobile and shaba on success, or one with just the message on failure, plus a
 * DeviceSavedDataModel once the device data is stored. The instance registers itself in init and
 * has no unregister call here, so it also receives its own DeviceSavedDataModel posts and shows a
 * toast for each.
 */
package ir.jalveno.jalveno.model.request

import android.widget.Toast
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.connection.LoginConnection
import ir.jalveno.jalveno.model.connection.SaveDeviceConnection
import ir.jalveno.jalveno.model.connection.entity.LoginResponse
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.connection.setup.NetConstant
import ir.jalveno.jalveno.model.data.DeviceInformation
import ir.jalveno.jalveno.model.data.DeviceSavedDataModel
import ir.jalveno.jalveno.model.data.LoginDataModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginModel {

    private lateinit var eventBus: EventBus

    init {
        eventBus = EventBus.getDefault()
        eventBus.register(this)
    }

    /**
     * Empty handler; login results are meant for other subscribers of LoginDataModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Login(event: LoginDataModel) {

    }

    fun getProfileInfo(phone: String, code: String, name: String) {
        object : LoginConnection() {

            override fun googleSignInFailed(error: String) {
                TODO("not implemented")
            }

            override fun googleSignedInSuccess(responseBody: LoginResponse) {
                TODO("not implemented")
            }

            /**
             * Each !! throws NullPointerException when that part of the response is null, so only
             * a response that has both access_token and id goes on to the device save.
             */
            override fun onSuccess(authDetailsResponse: LoginResponse?) {
                val login = Login()
                login.loginApp(
                    authDetailsResponse!!.response!!.access_token!!,
                    authDetailsResponse.response!!.id.toString()
                )


                object : SaveDeviceConnection() {
                    override fun onFailed(message: String) {
                        val messageText = message
                        Toast.makeText(MyApplication.getContext(), messageText, Toast.LENGTH_LONG)
                            .show()
                    }

                    // Every field except fcmId goes through toString, so a null field is stored as
                    // the text "null"; fcmId is passed unchanged.
                    override fun onSuccess(authDetailsResponse: SaveDeviceResponse?) {
                        Saver.saveDeviceInfo(
                            DeviceInformation(
                                authDetailsResponse!!.response!!.deviceId.toString(),
                                authDetailsResponse.response!!.appVersion.toString(),
                                authDetailsResponse.response!!.osVersion.toString(),
                                authDetailsResponse.response!!.osRelease.toString(),
                                authDetailsResponse.response!!.operator.toString(),
                                authDetailsResponse.response!!.manufacturer.toString(),
                                authDetailsResponse.response!!.network.toString(),
                                authDetailsResponse.response!!.model.toString(),
                                authDetailsResponse.response!!.fcmId

                            )
                        )
                        eventBus.post(DeviceSavedDataModel(true))

                    }

                }.save()

                // With no avatar the event carries the local R.drawable.user resource id;
                // otherwise it carries the URL that NetConstant builds from the avatar value.
                // Mobile and shaba use toString, so a null one arrives as "null".
                if (authDetailsResponse.response!!.avatar == null) {
                    eventBus.post(
                        LoginDataModel(
                            R.drawable.user,
                            authDetailsResponse.response!!.fullname,
                            authDetailsResponse.response!!.mobile.toString(),
                            authDetailsResponse.response!!.shaba.toString()
                        )
                    )
                } else {
                    eventBus.post(
                        LoginDataModel(
                            NetConstant.getAvatarImageUrl(authDetailsResponse.response!!.avatar.toString()),
                            authDetailsResponse.response!!.fullname,
                            authDetailsResponse.response!!.mobile.toString(),
                            authDetailsResponse.response!!.shaba.toString()
                        )
                    )
                }
            }

            /**
             * The failure event carries only the server or connection message.
             */
            override fun onFailed(message: String) {
                eventBus.post(LoginDataModel(message))
            }

        }.login(phone, code, name)
    }

    /**
     * Receives the DeviceSavedDataModel this class posts itself after Saver.saveDeviceInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_DeviceSaved(event: DeviceSavedDataModel) {
        Toast.makeText(
            MyApplication.getContext(),
            "اطلاعات دستگاه در سرور ذخیره شد",
            Toast.LENGTH_SHORT
        ).show()

    }
}
