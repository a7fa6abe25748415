/*
 * Wraps a mutable BoxContacts list; equality compares the lists element by element.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.BoxContacts

import java.util.ArrayList

data class WinnersData(
    val winners:ArrayList<BoxContacts>
)
