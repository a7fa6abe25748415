/*
 * Wraps an ArrayList of BoxItem; `val` fixes the reference, but the list's contents can still
 * change.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.BoxItem

data class BoxListDataForSelection(val lis: ArrayList<BoxItem>)
