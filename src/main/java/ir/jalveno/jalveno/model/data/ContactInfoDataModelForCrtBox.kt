/*
 * Has the same fields as ContactInfoDataModel, a mutable list and flag, with identity equality and
 * no generated copy.
 */
package ir.jalveno.jalveno.model.data

class ContactInfoDataModelForCrtBox(var contactList:ArrayList<TempContact>,var isSuccess:Boolean) {
}
