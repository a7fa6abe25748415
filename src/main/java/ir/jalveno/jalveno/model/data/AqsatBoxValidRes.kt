/*
 * Collects validation results as pairs of a Boolean flag and an error message, one pair per
 * checked field.
 */
package ir.jalveno.jalveno.model.data

class AqsatBoxValidRes {
    var buyerIsOk: Boolean = false
    /**
     * Flags default to false, and each lateinit message throws
     * UninitializedPropertyAccessException if it is read before being assigned.
     */
    lateinit var buyerErrorMessage: String
    var sumAqsatIsOk: Boolean = false
    lateinit var sumAqsatIsOkErrorMessage: String
    var insallmentCountIsOk: Boolean = false
    lateinit var installmentCountErrorMessage: String
    var firstPayIsOk: Boolean = false
    lateinit var firstPayErrorMessage: String
    var boxSubTypeNameIsOk: Boolean = false
    lateinit var boxSubTypeNameErrorMessage: String
    var boxTitleIsOk: Boolean = false
    lateinit var boxTitleErrorMessage: String

    var prePayOk: Boolean = false
    lateinit var prePayErrorMessage: String
}
