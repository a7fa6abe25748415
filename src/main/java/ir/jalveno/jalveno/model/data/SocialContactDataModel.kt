package ir.jalveno.jalveno.model.data

/**
 * Not a data class, so two instances compare by reference; socialsList can be reassigned and
 * changed in place.
 */
internal class SocialContactDataModel(internal var socialsList: ArrayList<SocialContacts>) {


}
