package ir.jalveno.jalveno.model.data

/**
 * Posted sticky by the contact picker with the lender picked for a Hamyari Vam box.
 */
data class SelectedVamDahande(
    val vamDahande: TempContact
)
