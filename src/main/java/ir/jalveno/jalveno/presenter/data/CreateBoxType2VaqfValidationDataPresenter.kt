/*
 * Wraps a single VaqfBoxValidRes; equality, hashCode and copy derive from that one property.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.VaqfBoxValidRes

data class CreateBoxType2VaqfValidationDataPresenter(
    val vaqfBoxValidRes: VaqfBoxValidRes
)
