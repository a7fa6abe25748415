/*
 * Holds per-field validation results for a box edit. Each of five fields has an ok flag paired
 * with its error message, so each field can be marked separately.
 */
package ir.jalveno.jalveno.presenter.data

data class EditBoxValidationDataPresenter(
        val boxTitleIsOk: Boolean,
        val boxTitleErrorMessage: String,
        val monthyMoneyIsOk: Boolean,
        val monthyMoneyErrorMessage: String,
        val integrateMoneyIsOk: Boolean,
        val integrateMoneyErrorMessage: String,
        val boxSubTypeNameIsOk: Boolean,
        val boxSubTypeNameErrorMessage: String,
        val startDateIsOk: Boolean,
        val startDateErrorMessage: String
)
