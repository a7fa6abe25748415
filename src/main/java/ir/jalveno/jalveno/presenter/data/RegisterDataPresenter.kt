/*
 * Collects registration form values together with per-field validity flags, an error list, and
 * overall valid and registered states. Every field is mutable, so a single instance can be filled
 * in and re-checked step by step.
 */
package ir.jalveno.jalveno.presenter.data

 class RegisterDataPresenter(
  var phone: String?,
  var name: String?,
  var accountNumber:String?,
  var shabaNumber: String?,
  var googleAccount: String?,
  var nationalCode: String?,
  var activeCode: String?,
  var imagePath: String?

) {
 /**
  * Each flag starts false but is nullable, so callers can also set it to null; imagePath has no
  * matching flag.
  */
 var phoneIsValid : Boolean? = false
 var nameIsValid: Boolean? = false
 var accountNumberIsValid: Boolean? = false
 var shabaNumberIsValid: Boolean?= false
 var googleAccountIsValid: Boolean? = false
 var nationalCodeIsValid: Boolean? = false
 var activeCodeIsValid: Boolean? = false
 var listOfError = listOf<String>()
 var isAllValid = false
 var isRegistered = false

 /**
  * Takes the error list second, right after phone, passes the other values to the primary
  * constructor, and then replaces the empty default list.
  */
 constructor(
  phone: String?,
  listOfError: List<String>,
  name: String?,
  accountNumber: String?,
  shabaNumber: String?,
  googleAccount: String?,
  nationalCode: String?,
  activeCode: String?,
  imagePath: String?
 ) : this(phone, name, accountNumber, shabaNumber, googleAccount, nationalCode, activeCode, imagePath) {
  this.listOfError = listOfError
 }
}
