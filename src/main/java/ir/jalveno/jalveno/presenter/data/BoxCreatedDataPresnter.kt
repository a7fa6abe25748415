/*
 * Box-creation result: a success flag, a message, and box and subtype ids that may be null.
 */
package ir.jalveno.jalveno.presenter.data

data class BoxCreatedDataPresnter(
    val isSuccess: Boolean,
    val message : String,
    val boxID :  String?,
    val boxSubTypeId : String?
)
