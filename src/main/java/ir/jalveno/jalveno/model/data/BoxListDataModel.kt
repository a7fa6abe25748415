/*
 * Wraps a mutable list of BoxItem entries under the single field lis.
 */
package ir.jalveno.jalveno.model.data

data class BoxListDataModel(
    val lis:ArrayList<BoxItem>
)
