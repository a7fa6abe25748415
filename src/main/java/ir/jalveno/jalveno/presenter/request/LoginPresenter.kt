/*
 * Sends phone, code and name to the model's getProfileInfo call and relays the login reply as a
 * sticky LoginDataPresenter with image, error, name, phone and shaba fields. Because the post is
 * sticky, the last login result stays on the default EventBus. It is delivered to sticky
 * subscribers that register later, such as onPre_Login of a new instance.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.data.LoginDataModel
import ir.jalveno.jalveno.model.request.LoginModel
import ir.jalveno.jalveno.presenter.data.LoginDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPresenter {

    private var eventBus = EventBus.getDefault()

    private var loginModel = LoginModel()

    fun login(phone: String, code: String, name: String) {
        loginModel.getProfileInfo(phone, code, name)
    }

    init {

        eventBus.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_Login(loginDataModel: LoginDataModel) {

        eventBus.postSticky(
            LoginDataPresenter(
                loginDataModel.proImageUrl,
                loginDataModel.proImageUrlInt,
                loginDataModel.error,
                loginDataModel.name,
                loginDataModel.phone,
                loginDataModel.shaba
            )
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPre_Login(loginDatapresenter: LoginDataPresenter) {
    }
}
