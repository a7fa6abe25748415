/*
 * Bundles a reassignable list of TempContact with a success flag into one result object; both
 * properties can be replaced after construction.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.TempContact
import java.util.ArrayList

class ContactInfoDataPresenterForCrtBox(
    var contactList: ArrayList<TempContact>,
    var isSuccess: Boolean
)
