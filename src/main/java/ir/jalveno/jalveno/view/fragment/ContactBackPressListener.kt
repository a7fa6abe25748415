/*
 * Declares a single callback for reacting to a back press.
 */
package ir.jalveno.jalveno.view.fragment

interface ContactBackPressListener {
    fun onBackPress()
}
