package ir.jalveno.jalveno.model.data

/**
 * Posted sticky by the contact picker with the buyer picked for a Hamyari Aqsat box.
 */
data class SelectedBuyer(
    val buyer: TempContact
)
