/*
 * Declares a single onCheck callback for network-connection checks.
 */
package ir.jalveno.jalveno.view.activity

interface OnConnectToNetworkListener {
    fun onCheck()
}
