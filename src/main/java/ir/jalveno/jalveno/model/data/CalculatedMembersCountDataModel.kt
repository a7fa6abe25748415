/*
 * Holds one integer count in read-only fields, with value-based equality and copy.
 */
package ir.jalveno.jalveno.model.data

data class CalculatedMembersCountDataModel(
    val membersCount: Int
)
