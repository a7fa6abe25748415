/*
 * Pairs a TempContact with a mutable marked flag.
 */
package ir.jalveno.jalveno.view.adapter

import ir.jalveno.jalveno.model.data.TempContact

class TempContactForH(tempContact: TempContact, isMarked:Boolean) {
    var tempContact:TempContact
    var isMarked:Boolean
    init{
        this.tempContact = tempContact
        this.isMarked = isMarked
    }
}
