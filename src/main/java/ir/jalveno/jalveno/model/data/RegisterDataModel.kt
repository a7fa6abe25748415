/*
 * Carries registration inputs with an error list, per-field validity flags, and the overall
 * isAllValid and isRegistered states, all mutable. The constructor only copies its arguments into
 * properties, and nothing here ever updates a flag.
 */
package ir.jalveno.jalveno.model.data

class RegisterDataModel(
    phone: String?,
    listOfError: List<String>,
    name: String?,
    accountNumber: String?,
    shabaNumber: String?,
    googleAccount: String?,
    nationalCode: String?,
    activeCode: String?,
    imagePath: String?
) {
    var listOfError: List<String>
    var phone: String? = null
    var name: String? = null
    var accountNumber: String? = null
    var shabaNumber: String? = null
    var googleAccount: String? = null
    var nationalCode: String? = null
    var activeCode: String? = null
    var imagePath: String? = null
    var isAllValid: Boolean = false
    var isRegistered: Boolean = false

    /**
     * These per-field flags are nullable Booleans, so readers must handle null apart from false;
     * each starts as false.
     */
    var phoneIsValid:Boolean?=false
    var nameIsValid:Boolean?=false
    var accountNumberIsValid:Boolean?=false
    var shabaNumberIsValid:Boolean?=false
    var googleAccountIsValid:Boolean?=false
    var nationalCodeIsValid:Boolean?=false
    var activeCodeIsValid:Boolean?=false
    var imageIsValid :Boolean =false

    /**
     * listOfError has no default value, so this assignment is what initializes it.
     */
    init {
        this.phone = phone
        this.listOfError = listOfError
        this.name = name
        this.accountNumber = accountNumber
        this.shabaNumber = shabaNumber
        this.googleAccount = googleAccount
        this.nationalCode = nationalCode
        this.activeCode = activeCode
        this.imagePath = imagePath
    }
}
