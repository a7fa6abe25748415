/*
 * Subclasses the library's ContactData without adding or overriding any members.
 */
package ir.jalveno.jalveno.presenter.data

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

class MyContacts : ContactData() {

}
