/*
 * Wraps a single DeptBoxValidRes; equality, hashCode and copy derive from that one property.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.DeptBoxValidRes

data class CreateBoxType2DeptValidationDataPresenter(
    val deptBoxValidRes: DeptBoxValidRes
)
