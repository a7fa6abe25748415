package ir.jalveno.jalveno.model.data

/**
 * Posted sticky by the contact picker with the guarantors picked for a Hamyari Vam box.
 */
data class SelectedZamens(
    val contacts: ArrayList<TempContact>
)
