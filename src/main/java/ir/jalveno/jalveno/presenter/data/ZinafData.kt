package ir.jalveno.jalveno.presenter.data

/**
 * Equality covers id, isDeletable and name together; copy() can change one of them alone.
 */
data class ZinafData(
    val id:String,
    val isDeletable:Boolean,
    val name:String
)
