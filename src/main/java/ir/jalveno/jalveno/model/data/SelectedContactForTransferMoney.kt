package ir.jalveno.jalveno.model.data

/**
 * Posted sticky by the contact picker with the contact picked to receive a wallet transfer.
 */
data class SelectedContactForTransferMoney(
    val contacts: ArrayList<TempContact>
)
