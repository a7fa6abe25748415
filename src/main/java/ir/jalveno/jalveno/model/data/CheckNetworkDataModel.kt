/*
 * Carries a single boolean, isConnectedToNet, as a read-only value compared by its contents.
 */
package ir.jalveno.jalveno.model.data

data class CheckNetworkDataModel(
    val isConnectedToNet:Boolean
)
