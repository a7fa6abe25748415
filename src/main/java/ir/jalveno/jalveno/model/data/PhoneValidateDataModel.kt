package ir.jalveno.jalveno.model.data

/**
 * isAccept tells whether phone has the form of a mobile number.
 */
class PhoneValidateDataModel(
    var isAccept: Boolean,
    var phone: String
)
