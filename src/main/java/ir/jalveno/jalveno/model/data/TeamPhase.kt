/*
 * Data class pairing the enName and FaName strings of one team phase.
 */
package ir.jalveno.jalveno.model.data

data class TeamPhase(
    val enName: String,
    val FaName: String
)
