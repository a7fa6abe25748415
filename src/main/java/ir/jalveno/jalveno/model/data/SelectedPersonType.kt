package ir.jalveno.jalveno.model.data

/**
 * What the contact picker is opened for; it decides which Selected* event the picker posts.
 */
enum class SelectedPersonType {
    Jalveno, VamDahande, buyer, aeza, contactForTransferMoney, invite
}
