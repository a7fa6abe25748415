/*
 * Wraps a single immutable saved flag in a data class.
 */
package ir.jalveno.jalveno.model.data

data class DeviceSavedDataModel(val saved: Boolean)
