/*
 * Keeps one Box in a read-only property that cannot be reassigned after construction.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.Box

class SingleBoxDataPresenter(
    val box:Box
)
