/*
 * Carries a notification list response together with an error string, both required.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.connection.entity.NotificationListResponse

data class NotifListRequestDataPresenter(
   var notifList: NotificationListResponse,
   val  error: String

)
