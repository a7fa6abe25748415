/*
 * Wraps a single AqsatBoxValidRes so it travels as one read-only, value-compared object.
 */
package ir.jalveno.jalveno.model.data

data class CreateBoxType2AqsatValidationDataModel(
    val aqsatBoxValidRes: AqsatBoxValidRes
)
