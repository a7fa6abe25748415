package ir.jalveno.jalveno.model.connection.entity

/**
 * An item of the box lists (v2/teams/list, teams/list) is the box the owned list returns.
 */
typealias ItemsItem = BoxResponseItem
