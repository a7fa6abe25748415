/*
 * Data class wrapping an ArrayList of BoxItem, so equality compares the list elements.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.BoxItem

data class BoxListDataPresenter(val lis: ArrayList<BoxItem>)
