/*
 * Box subtype record holding an id, a type name and a deletable flag.
 */
package ir.jalveno.jalveno.presenter.data

data class BoxSubTypeData(val id : String,val isDeletable: Boolean,val typeName: String)
