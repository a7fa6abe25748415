/*
 * Holds per-field validation results for a box form, each an IsOk flag paired with its error
 * message.
 */
package ir.jalveno.jalveno.model.data

class CreateBoxValidationDataModel {
     var boxSubTypeNameIsOk:Boolean = false
    /**
     * Because this is lateinit, reading it before it is assigned throws an exception.
     */
    lateinit var boxSubTypeNameErrorMessage:String

    var boxTitleIsOk:Boolean = false
    lateinit var boxTitleErrorMessage:String

    var monthyMoneyIsOk:Boolean = false
     lateinit var monthyMoneyErrorMessage:String

    var integrateMoneyIsOk:Boolean = false
   lateinit var integrateMoneyErrorMessage:String

    var startDateIsOk:Boolean = false
    lateinit var startDateErrorMessage:String
}
