/*
 * Wraps one read-only backPressed flag, compared by value.
 */
package ir.jalveno.jalveno.model.data

data class MustDoBackToMAin(val backPressed: Boolean)
