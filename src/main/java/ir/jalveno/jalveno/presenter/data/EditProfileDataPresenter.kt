/*
 * Mutable holder for a profile edit. It keeps six text fields and an optional image path, a
 * validity flag for each field, an overall validity flag, an edited flag and an error string.
 */
package ir.jalveno.jalveno.presenter.data

class EditProfileDataPresenter {
    var error: String? = null
    var isAllValid: Boolean = false
    var isEdited: Boolean = false
    /**
     * These flags are nullable but start as false, so they are null only if a caller sets them
     * that way.
     */
    var phoneIsValid: Boolean? = false
    var nameIsValid: Boolean? = false
    var accountNumberIsValid: Boolean? = false
    var shabaNumberIsValid: Boolean? = false
    var googleAccountIsValid: Boolean? = false
    var nationalCodeIsValid: Boolean? = false
    var phone: String?
    var name: String?
    var accountNumber: String?
    var shabaNumber: String?
    var googleAccount: String?
    var nationalCode: String?
    var imagePath: String? = null

    /**
     * Takes only non-null strings, but the properties stay nullable and can be set to null later.
     */
    constructor(
            phone: String, name: String,
            accountNumber: String, shabaNumber: String,
            googleAccount: String, nationalCode: String
    ) {
        this.phone = phone
        this.name = name
        this.accountNumber = accountNumber
        this.shabaNumber = shabaNumber
        this.googleAccount = googleAccount
        this.nationalCode = nationalCode
    }

    constructor(
            phone: String?, name: String?,
            accountNumber: String?, shabaNumber: String?,
            googleAccount: String?, nationalCode: String?, imagePath: String?
    ) {
        this.phone = phone
        this.name = name
        this.imagePath = imagePath
        this.accountNumber = accountNumber
        this.shabaNumber = shabaNumber
        this.googleAccount = googleAccount
        this.nationalCode = nationalCode
    }
}
