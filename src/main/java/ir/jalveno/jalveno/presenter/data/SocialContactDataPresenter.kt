/*
 * Carries a mutable ArrayList of SocialContacts; the property is reassignable only within the
 * module.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.SocialContacts

import java.util.ArrayList

class SocialContactDataPresenter(
    internal var socialsList:ArrayList<SocialContacts>
)
