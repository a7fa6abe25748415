/*
 * Callback for reporting a changed list of strings.
 */
package ir.jalveno.jalveno.view.adapter

interface OnChengeContactListListener {
    fun onCheng(list: ArrayList<String>)
}
