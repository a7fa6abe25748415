/*
 * Carries a single non-null status string as an immutable value.
 */
package ir.jalveno.jalveno.model.data

data class FcmNotificationDepositWallet(val status: String)
