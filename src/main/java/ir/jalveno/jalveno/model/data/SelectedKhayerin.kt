package ir.jalveno.jalveno.model.data

/**
 * Posted sticky by the contact picker with the benefactors picked for a vaqf box or the members picked for a box.
 */
data class SelectedKhayerin(
    val contacts: ArrayList<TempContact>
)
