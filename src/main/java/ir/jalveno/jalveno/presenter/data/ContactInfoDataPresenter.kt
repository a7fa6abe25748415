/*
 * Mutable holder: both the contact list and the success flag are reassignable vars.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.TempContact

class ContactInfoDataPresenter(
    var contactList: ArrayList<TempContact>,
    var isSuccess: Boolean
){
}
