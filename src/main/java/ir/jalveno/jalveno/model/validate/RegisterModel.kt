/*
 * Validates the registration form and drives sign-up through an activation-code request, a
 * register call, login and a device save. Each change of the form reaches registerFieldsChanged,
 * which keeps the latest fields and checks the phone first. A new valid number starts a code
 * request and blocks further validation until the server answers; a successful answer stores the
 * code and re-runs validation with the kept fields. The result of each check is posted as one
 * RegisterDataModel on the default EventBus, and the same object is posted again as registration
 * succeeds or fails.
 */
package ir.jalveno.jalveno.model.validate

import android.util.Log

import ir.jalveno.jalveno.model.Saver
import ir.jalveno.jalveno.model.check.Login
import ir.jalveno.jalveno.model.connection.RegisterConnection
import ir.jalveno.jalveno.model.connection.SaveDeviceConnection
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthReponse
import ir.jalveno.jalveno.model.connection.entity.PhoneAuthResponse2
import ir.jalveno.jalveno.model.connection.entity.RegisterGoodResponse
import ir.jalveno.jalveno.model.connection.entity.SaveDeviceResponse
import ir.jalveno.jalveno.model.application.MyApplication
import ir.jalveno.jalveno.model.data.DeviceInformation
import ir.jalveno.jalveno.model.data.PhoneNumberSentDataModel
import ir.jalveno.jalveno.model.data.RegisterDataModel
import ir.jalveno.jalveno.presenter.data.RegisterDataPresenter

import java.util.regex.Pattern

import android.widget.Toast

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterModel {
    private val IBAN_MIN_SIZE = 15
    private val IBAN_MAX_SIZE = 34
    /**
     * Once the mod-97 fold's running value passes this bound it is reduced modulo 97, so it never
     * grows past about 10^11 and cannot overflow a Long.
     */
    private val IBAN_MAX = 999999999L
    private val IBAN_MODULUS = 97L
    private var firstTimePhoneValidate = true
    internal var eventBus = org.greenrobot.eventbus.EventBus.getDefault()
    init {
        eventBus.register(this)
    }
    /**
     * Set only after a code request succeeds, so a failed request for the same number is retried
     * on the next change.
     */
    var currentPhoneNumber = ""
    /**
     * Holds the server's answer whose code the entered activation code must match; it stays null
     * until the first successful request.
     */
    var localPhoneAuthResponse: PhoneAuthReponse? = null
    /**
     * Set to false while an activation-code request is in flight and back to true by either
     * callback.
     */
    var releaseToRequestCode = true
    /**
     * Kept so the activation callback can validate the form again without new input from the
     * presenter.
     */
    private var lastRegisterFields: RegisterDataPresenter? = null
    /**
     * Ensures only one register call is outstanding; only onFailed resets it, so after success no
     * further call is made.
     */
    private var registerRequested = false
    fun registerFieldsChanged(registerDataPrsenter: RegisterDataPresenter) {
        lastRegisterFields = registerDataPrsenter
        val registerDataModel = RegisterDataModel(
                registerDataPrsenter.phone,
                registerDataPrsenter.listOfError,
                registerDataPrsenter.name,
                registerDataPrsenter.accountNumber,
                registerDataPrsenter.shabaNumber,
                registerDataPrsenter.googleAccount,
                registerDataPrsenter.nationalCode,
                registerDataPrsenter.activeCode,
                registerDataPrsenter.imagePath)
        // The phone is checked first because isValidPhone may send a code request and clear
        // releaseToRequestCode, which makes the return below skip every other check.
        registerDataModel.phoneIsValid = isValidPhone(registerDataPrsenter.phone!!)
        // While mobile-verify has not answered, the wizard waits on its mobile step.
        if (!releaseToRequestCode) return
        registerDataModel.activeCodeIsValid = isValidActiveCode(registerDataPrsenter.activeCode)
        registerDataModel.nameIsValid = isValidName(registerDataPrsenter.name)

        // The `!!` calls throw if the presenter leaves any of these fields null.
        registerDataModel.imageIsValid = isValidImage(registerDataPrsenter.imagePath!!)
        registerDataModel.googleAccountIsValid = isValidGoogleAccount(registerDataPrsenter.googleAccount!!)
        registerDataModel.nationalCodeIsValid = isValidNationalCode(registerDataPrsenter.nationalCode!!)
        registerDataModel.shabaNumberIsValid = isValidShabaNumber(registerDataPrsenter.shabaNumber!!)

        val allValid = registerDataModel.nameIsValid!!
                && registerDataModel.imageIsValid
                && registerDataModel.phoneIsValid!!
                && registerDataModel.activeCodeIsValid!!
                && registerDataModel.nationalCodeIsValid!!
                && registerDataModel.shabaNumberIsValid!!
                && registerDataModel.googleAccountIsValid!!


        // The first post carries only the per-field flags, so the view can mark errors before
        // anything is sent.
        eventBus.post(registerDataModel)
        if (allValid) {
            registerDataModel.isAllValid = true
            eventBus.post(registerDataModel)
            // The callbacks change this same registerDataModel and post it again, so subscribers
            // see isRegistered and listOfError on the object they already hold.
            val registerConnection = object : RegisterConnection() {
                override fun onFailed(s: List<String>) {
                    Log.e("RegisterModel_onFailed", "onFailed")
                    registerDataModel.listOfError = s
                    registerDataModel.isRegistered = false
                    registerRequested = false
                    eventBus.post(registerDataModel)
                }

                override fun onSuccess(registerResponse: RegisterGoodResponse?) {
                    Log.e("RegisterModel_onSuccess", "success")
                    registerDataModel.isRegistered = true
                    val login = Login()
                    // The access token and the user id from the register response start a
                    // logged-in session before the device is saved.
                    login.loginApp(registerResponse!!.response!!.access_token!!, registerResponse.response!!.id.toString())
                    registerResponse.response!!.mobile.toString()
                    val saveDeviceConnection = object : SaveDeviceConnection() {
                        override fun onSuccess(saveDeviceResponse: SaveDeviceResponse?) {
                            Saver.saveDeviceInfo(DeviceInformation(
                                    saveDeviceResponse!!.response!!.deviceId.toString(),
                                    saveDeviceResponse.response!!.appVersion.toString(),
                                    saveDeviceResponse.response!!.osVersion.toString(),
                                    saveDeviceResponse.response!!.osRelease.toString(),
                                    saveDeviceResponse.response!!.operator.toString(),
                                    saveDeviceResponse.response!!.manufacturer.toString(),
                                    saveDeviceResponse.response!!.network.toString(),
                                    saveDeviceResponse.response!!.model.toString(),
                                    saveDeviceResponse.response!!.fcmId)
                            )
                        }

                        // A failed device save only shows a toast; the registration still counts
                        // as done and is posted below.
                        override fun onFailed(s: String) {
                            Toast.makeText(MyApplication.getContext(), s, Toast.LENGTH_LONG).show()
                        }
                    }
                    saveDeviceConnection.save()
                    eventBus.post(registerDataModel)
                }
            }
            if (!registerRequested) {
                registerRequested = true
                registerConnection.register(registerDataModel)
            }
        }
    }

    private fun isValiActiveCode(activeCode: String): Boolean? {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMo_RegisterValidate(registerDataModel: RegisterDataModel) {

    }


    private fun isValidGoogleAccount(userName: String): Boolean {
        val emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
        return emailPattern.matcher(userName).matches()
    }

    private fun isValidName(name: String?): Boolean {
        // Length bounds are inclusive, so a 4-letter name fails and a 5-letter one passes.
        return name!!.length in 5..30
    }

    private fun isValidActiveCode(activeCode: String?): Boolean {
        // The code is compared as a string, so "1234" matches a numeric code 1234 but " 1234" does
        // not.
        return if (localPhoneAuthResponse != null)
            return activeCode == localPhoneAuthResponse!!.response!!.code.toString()
        else
            false
    }

    private fun isValidAccountNumber(accountNumber: String): Boolean {
        val l = accountNumber.length == 0
        if (l) return true
        val accountNumberLength = accountNumber.length
        if (accountNumberLength != 16) return false
        var sum = 0
        for (i in 0..accountNumberLength - 1) {
            val a = if (i % 2 == 0) if (accountNumber.substring(i, i + 1).toInt() * 2 > 9) accountNumber.substring(i, i + 1).toInt() * 2 - 9 else accountNumber.substring(i, i + 1).toInt() * 2 else accountNumber.substring(i, i + 1).toInt() * 1
            sum += a
        }
        val mod10 = sum % 10
        return mod10 == 0
    }

    /**
     * An empty Shaba number is accepted; otherwise it must pass the IBAN checks. The first four
     * characters move to the end, each character becomes 0–35, and the folded number must leave
     * remainder 1 modulo 97.
     */
    private fun isValidShabaNumber(iban: String): Boolean {
        val empty = iban.length == 0
        if (empty) return true
        var trimmedIBAN = iban.trim { it <= ' ' }

        // length check
        if (trimmedIBAN.length !in IBAN_MIN_SIZE..IBAN_MAX_SIZE)
            return false

        // shift
        trimmedIBAN = (trimmedIBAN + trimmedIBAN.substring(0, 4)).substring(4)

        // replace chars
        val ibanBuilder = trimmedIBAN.toCharArray().map {
            // getNumericValue gives 0–9 for digits and 10–35 for letters, e.g. 'I' becomes 18. Any
            // other character, such as '-', gives a value outside 0..35, and this return leaves
            // isValidShabaNumber at once with false.
            Character.getNumericValue(it).apply {
                if (this !in 0..35)
                    return false
            }
        }

        // mod-97
        return ibanBuilder
                .fold(0L) { acc, item -> (acc * (if (item > 9) 100 else 10) + item).let { if (it > IBAN_MAX) it % IBAN_MODULUS else it } }
                .rem(IBAN_MODULUS) == 1L
    }

    /**
     * Valid means exactly 11 characters starting with "09", e.g. "09123456789"; the remaining
     * characters are not checked to be digits.
     */
    private fun isValidPhone(phoneNumber: String): Boolean {
        var phoneNumberLength = phoneNumber.length
        val hasPrefix = phoneNumber.startsWith("09")
        val valid = (phoneNumberLength == 11) && hasPrefix
        // A code is requested only for a number not yet confirmed and only when no other request
        // is pending.
        if (valid && currentPhoneNumber != phoneNumber && releaseToRequestCode) {
            val recieveActivationCode = object : ir.jalveno.jalveno.model.connection.ActivationCodeConnection() {
                override fun onSuccess(phoneAuthResponse: PhoneAuthReponse?) {
                    localPhoneAuthResponse = phoneAuthResponse!!
                    currentPhoneNumber = phoneNumber
                    releaseToRequestCode = true
                    // This re-runs the whole validation now that the activation code is known.
                    // lastRegisterFields is already set, because registerFieldsChanged stores it
                    // before calling this method.
                    registerFieldsChanged(lastRegisterFields!!)
                }

                override fun onFailed(s: String) {
                    releaseToRequestCode = true
                    Toast.makeText(MyApplication.getContext(), s, Toast.LENGTH_LONG).show()
                }


                override fun onSuccessLogin(phoneAuthResponse: PhoneAuthResponse2?) {

                }
            }
            recieveActivationCode.recieveActivationCodeForRegister(PhoneNumberSentDataModel(phoneNumber))
            // The flag stays false until one of the callbacks above sets it back, which keeps
            // registerFieldsChanged stopped at its early return.
            releaseToRequestCode = false
        }
        return valid
    }

    private fun isValidNationalCode(nationalCode: String): Boolean {
        return NationalCodeUtil.checkNationalCode(nationalCode)
    }

    private fun isValidImage(imagePath: String): Boolean {
        return true
    }
}
