package ir.jalveno.jalveno.presenter.data

/**
 * isAccept tells whether phone has the form of a mobile number.
 */
class PhoneValidateDataPresenter(
    var isAccept: Boolean,
    var phone: String
)
