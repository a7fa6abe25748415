/*
 * Data class carrying a single success flag as its only property.
 */
package ir.jalveno.jalveno.model.data

data class StartTeamSuccessDataModel(
    val isSuccess: Boolean
)
