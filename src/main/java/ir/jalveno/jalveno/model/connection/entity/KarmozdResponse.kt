package ir.jalveno.jalveno.model.connection.entity

/**
 * The fee test posts to wallet/deposit, so it gets the deposit reply.
 */
typealias KarmozdResponse = ChargeWalletResponse
