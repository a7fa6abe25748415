/*
 * Bundles a replaceable NotificationListResponse with a fixed error string; neither may be null.
 */
package ir.jalveno.jalveno.model.data

import ir.jalveno.jalveno.model.connection.entity.NotificationListResponse

data class NotificationListDataModel(
    var notificationListResponse: NotificationListResponse,
    val error : String)
