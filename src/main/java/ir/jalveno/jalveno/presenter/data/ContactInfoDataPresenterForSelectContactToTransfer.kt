/*
 * Carries a TempContact list and a success flag; both are var properties, so callers can replace
 * either after construction.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.TempContact
import java.util.ArrayList

class ContactInfoDataPresenterForSelectContactToTransfer(
    var contactList: ArrayList<TempContact>,
    var isSuccess: Boolean
)
