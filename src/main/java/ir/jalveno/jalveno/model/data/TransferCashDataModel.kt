/*
 * Carries a cash transfer result: success flag, error message and wallet string.
 */
package ir.jalveno.jalveno.model.data

data class TransferCashDataModel(
    val isSuccedd: Boolean,
    val errorMessage: String,
    val wallete: String
)
