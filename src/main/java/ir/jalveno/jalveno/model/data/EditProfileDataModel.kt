/*
 * Mutable holder for editable profile values, per-field validity flags and an error text. Each of
 * its three constructors fills only the error, only the profile fields, or both. Every flag keeps
 * its default until a caller assigns it.
 */
package ir.jalveno.jalveno.model.data

class EditProfileDataModel {

    /**
     * No constructor sets these two, so they stay false until a caller assigns them.
     */
    var isAllValid: Boolean = false
    var imageIsValid: Boolean = false

    var phone: String? = null
    var name: String? = null
    var accountNumber: String? = null
    var shabaNumber: String? = null
    var googleAccount: String? = null
    var nationalCode: String? = null
    var imagePath: String? = null

    var isEdited: Boolean = false
    var error: String?=null
    /**
     * Per-field flags are nullable and start at false, so a reader may see true, false or null.
     */
    var phoneIsValid: Boolean? = false
    var nameIsValid: Boolean? = false
    var accountNumberIsValid: Boolean? = false
    var shabaNumberIsValid: Boolean? = false
    var googleAccountIsValid: Boolean? = false
    var nationalCodeIsValid: Boolean? = false

    //error
    constructor(error: String?) {
        // Error-only construction leaves every profile field null and every flag at its default.
        this.error = error
    }

    //success
    constructor(
            phone: String?,
            name: String?,
            accountNumber: String?,
            shabaNumber: String?,
            googleAccount: String?,
            nationalCode: String?,
            imagePath: String?) {
        this.phone = phone
        this.name = name
        this.accountNumber = accountNumber
        this.shabaNumber = shabaNumber
        this.googleAccount = googleAccount
        this.nationalCode = nationalCode
        this.imagePath = imagePath
    }


    constructor(
            error: String?,
            phone: String?,
            name: String?,
            accountNumber: String?,
            shabaNumber: String?,
            googleAccount: String?,
            nationalCode: String?,
            imagePath: String?
    ) {
        this.error = error
        this.phone = phone
        this.name = name
        this.accountNumber = accountNumber
        this.shabaNumber = shabaNumber
        this.googleAccount = googleAccount
        this.nationalCode = nationalCode
        this.imagePath = imagePath
    }



}
