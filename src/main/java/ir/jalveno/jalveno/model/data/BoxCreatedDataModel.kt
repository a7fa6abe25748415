/*
 * Result of a box-creation call: a success flag, a message and two nullable ids.
 */
package ir.jalveno.jalveno.model.data

data class BoxCreatedDataModel(
    val isSuccess:Boolean,
    val message:String,
    val boxId:String?,
    val boxSubTypeId:String?
)
