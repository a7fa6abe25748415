/*
 * Carries one read-only error message string, compared by value.
 */
package ir.jalveno.jalveno.model.data

data class InviteTopBoxDataModel(
    val errorMessage: String
)
