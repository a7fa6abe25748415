/*
 * Single-field data class carrying a calculated member count as an Int.
 */
package ir.jalveno.jalveno.presenter.data

data class CalculatedMembersCountDataPresenter(val membersCount: Int)
