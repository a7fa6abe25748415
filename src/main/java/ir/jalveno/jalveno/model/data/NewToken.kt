/*
 * Pairs a mutable token string with a mutable tokenRegistered flag.
 */
package ir.jalveno.jalveno.model.data

data class NewToken(var newToken: String, var tokenRegistered: Boolean)
