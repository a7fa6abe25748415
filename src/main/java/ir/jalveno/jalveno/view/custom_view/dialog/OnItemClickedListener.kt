/*
 * Callback interface; MessageDialog calls onItemOkClicked when its OK layout is tapped.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

interface OnItemClickedListener {
    fun onItemOkClicked()
    fun onItemExitClicked()

}
