/*
 * Data class carrying one flag for whether the device is connected to the network.
 */
package ir.jalveno.jalveno.presenter.data

data class CheckNetworkDataPresenter(val isConnectedToNet: Boolean)
