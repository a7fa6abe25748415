/*
 * Creates the notification channel through its model and then calls Pusherm.config, always in that
 * order and from one method.
 */
package ir.jalveno.jalveno.presenter.request

import ir.jalveno.jalveno.model.pushNotification.CreateNotificationChannelModel

class CreateNotificationChannelPresenter {

    private val createNotificationChannelModel = CreateNotificationChannelModel()

    fun createChanell() {
        createNotificationChannelModel.createChanell()
        Pusherm.config()
    }
}
