/*
 * Wraps a single AqsatBoxValidRes; equality, hashCode and copy derive from that one property.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.AqsatBoxValidRes

data class CreateBoxType2AqsatValidationDataPresenter(
    val aqsatBoxValidRes: AqsatBoxValidRes
)
