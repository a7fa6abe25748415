/*
 * Holds a list of SocialContacts in a module-internal property that can be reassigned.
 */
package ir.jalveno.jalveno.model.data

class SocialContactDataModel(internal var socialsList: ArrayList<SocialContacts>) {


}
