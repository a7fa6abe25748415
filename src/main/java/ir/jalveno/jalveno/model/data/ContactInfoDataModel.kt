/*
 * Mutable holder of a TempContact list and a success flag, and as a plain class its equality is by
 * identity.
 */
package ir.jalveno.jalveno.model.data

class ContactInfoDataModel(var contactList:ArrayList<TempContact>,var isSuccess:Boolean) {
}
