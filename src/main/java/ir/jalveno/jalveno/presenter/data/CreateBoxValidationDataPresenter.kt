/*
 * Holds one pass flag and one error message for each of five box-creation inputs; it contains no
 * checking logic itself.
 */
package ir.jalveno.jalveno.presenter.data

data class CreateBoxValidationDataPresenter(
    val boxTitleIsOk : Boolean,
    val boxTitleErrorMessage : String ,
    val monthyMoneyIsOk : Boolean ,
    val monthyMoneyErrorMessage : String ,
    val integrateMoneyIsOk : Boolean,
    val integrateMoneyErrorMessage : String ,
    val boxSubTypeNameIsOk : Boolean,
    val boxSubTypeNameErrorMessage : String ,
    val startDateIsOk : Boolean ,
    val startDateErrorMessage : String ,
)
