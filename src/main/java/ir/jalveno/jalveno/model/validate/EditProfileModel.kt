/*
 * Checks a user's edited profile fields and, if all of them pass, sends the edit to the server.
 * The outcome is reported as an EditProfileDataModel posted on the default EventBus.
 * editProfileFieldsChanged copies the presenter's values into that model and sets one flag per
 * field. It then posts the same model, either at once when a field fails or from the connection's
 * success or failure callback. Each instance registers itself with the bus when it is built.
 */
package ir.jalveno.jalveno.model.validate

import ir.jalveno.jalveno.model.connection.EditProfileConnection
import ir.jalveno.jalveno.model.connection.entity.UserProEditedResponse
import ir.jalveno.jalveno.model.connection.setup.NetConstant
import ir.jalveno.jalveno.model.data.EditProfileDataModel
import ir.jalveno.jalveno.presenter.data.EditProfileDataPresenter

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProfileModel {

    internal var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_EditValidate(editProfileDataModel: EditProfileDataModel) {

    }


    /**
     * Phone, name, imagePath, googleAccount and nationalCode must be non-null because of the !!
     * below. accountNumber and shabaNumber may be null, and then they count as valid.
     */
    fun editProfileFieldsChanged(editProfileDataPrsenter: EditProfileDataPresenter) {


        val editProfileDataModel = EditProfileDataModel(editProfileDataPrsenter.phone,
                editProfileDataPrsenter.name,
                editProfileDataPrsenter.accountNumber,
                editProfileDataPrsenter.shabaNumber,
                editProfileDataPrsenter.googleAccount,
                editProfileDataPrsenter.nationalCode,
                editProfileDataPrsenter.imagePath)

        var isValide = true

        editProfileDataModel.phoneIsValid = this.isValidPhone(editProfileDataPrsenter.phone!!)
        editProfileDataModel.nameIsValid = this.isValidName(editProfileDataPrsenter.name!!)
        editProfileDataModel.imageIsValid = this.isValidImage(editProfileDataPrsenter.imagePath!!)
        editProfileDataModel.googleAccountIsValid = this.isValidGoogleAccount(editProfileDataPrsenter.googleAccount!!)

        editProfileDataModel.nationalCodeIsValid = this.isValidNationalCode(editProfileDataPrsenter.nationalCode!!)
        editProfileDataModel.accountNumberIsValid = this.isValidAccountNumber(editProfileDataPrsenter.accountNumber)
        editProfileDataModel.shabaNumberIsValid = this.isValidShabaNumber(editProfileDataPrsenter.shabaNumber)

        // All seven flags must be true, and the image check always returns true.
        isValide = (editProfileDataModel.nameIsValid!!
                && editProfileDataModel.imageIsValid
                && editProfileDataModel.phoneIsValid!!
                && editProfileDataModel.nationalCodeIsValid!!
                && editProfileDataModel.accountNumberIsValid!!
                && editProfileDataModel.shabaNumberIsValid!!
                && editProfileDataModel.googleAccountIsValid!!)

        if (isValide) {
            editProfileDataModel.isAllValid = true
            // Each callback sets isEdited and error on the same model before posting it.
            object : EditProfileConnection() {

                override fun onSuccess(editProfileResponse: UserProEditedResponse?) {
                    editProfileDataModel.isEdited = true
                    // Replaces the local path with the full URL of the server's avatar value. A
                    // null response or response body throws here.
                    editProfileDataModel.imagePath =
                            NetConstant.getAvatarImageUrl(editProfileResponse!!.response!!.avatar.toString())
                    editProfileDataModel.error = ""


                    eventBus.post(editProfileDataModel)
                }

                override fun onFailed(s: String) {
                    editProfileDataModel.error = s
                    editProfileDataModel.isEdited = false

                    eventBus.post(editProfileDataModel)

                }
            }.edit(editProfileDataModel)
        } else {
            eventBus.post(editProfileDataModel)
        }
    }

    private fun isValiActiveCode(activeCode: String): Boolean? {
        return true
    }


    private fun isValidGoogleAccount(userName: String): Boolean {
        if (userName.isNullOrEmpty() || userName == "")
            return true
        val pattern: Pattern
        val matcher: Matcher
        val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"

        pattern = Pattern.compile(EMAIL_PATTERN)
        matcher = pattern.matcher(userName)
        return matcher.matches()
    }


    /**
     * Both bounds are inclusive, so a 4-character name fails.
     */
    private fun isValidName(name: String): Boolean {
        return name.length in 5..30
    }


    /**
     * Only the length is tested, with no check of the digits.
     */
    private fun isValidAccountNumber(accountNumber: String?): Boolean {
        if (accountNumber.isNullOrEmpty()) {
            return true
        }
        return accountNumber!!.length == 16
    }

    private val IBAN_MIN_SIZE = 15
    private val IBAN_MAX_SIZE = 30
    private val IBAN_MAX = 999999999L
    private val IBAN_MODULUS = 97L

    private fun isValidShabaNumber(iban: String?): Boolean {
        if (iban.isNullOrEmpty()) {
            return true
        }
        // Trims characters at or below space, control characters included, then tests only the
        // length: 24 characters pass, 31 fail.
        val trimmed = iban!!.trim { it <= ' ' }
        return trimmed.length >= IBAN_MIN_SIZE && trimmed.length <= IBAN_MAX_SIZE

    }


    /**
     * Anything else must be 11 characters starting with 09: 09123456789 passes, 9123456789 fails.
     */
    private fun isValidPhone(phoneNumber: String): Boolean {
        if (phoneNumber == "") {
            return true
        }
        val phoneLen = phoneNumber.length
        val sim = phoneNumber.startsWith("09")
        return phoneLen == 11 && sim
    }


    /**
     * Verifies that the given Iranian national code is valid.
     *
     * @param nationalCode The Iranian national code.
     * @return `true` if the national code is correct; otherwise `false`.
     */
    private fun isValidNationalCode(nationalCode: String): Boolean {

        return NationalCodeUtil.checkNationalCode(nationalCode)
    }

    private fun isValidImage(imagePath: String): Boolean {
        return true
    }


}
