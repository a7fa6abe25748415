/*
 * Wraps one DeptBoxValidRes in a data class with a read-only field and value equality.
 */
package ir.jalveno.jalveno.model.data

data class CreateBoxType2DeptValidationDataModel(
    val deptBoxValidRes: DeptBoxValidRes
)
