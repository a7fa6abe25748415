/*
 * Collects validation results for a box form: each field has an IsOk flag, false until set, plus a
 * lateinit error message.
 */
package ir.jalveno.jalveno.model.data

class DeptBoxValidRes {
     var boxSubTypeNameIsOk:Boolean = false
    lateinit var boxSubTypeNameErrorMessage:String

    var boxTitleIsOk:Boolean = false
    lateinit var boxTitleErrorMessage:String

    var requireDeptIsOk:Boolean = false
    lateinit var requireDeptErrorMessage:String

    var firstPayIsOk:Boolean = false
    lateinit var firstPayErrorMessage:String

    /**
     * The flag and its message spell installment differently, so refer to each exactly as written.
     */
    var insallmentCountIsOk:Boolean = false
    lateinit var installmentCountErrorMessage:String

    var supportersIsOk:Boolean = false
    lateinit var supportersErrorMessage:String

    var vamDahandeIsOk:Boolean = false
    lateinit var vamDahandeErrorMessage:String
}
