/*
 * Bundles a success flag with an error message and a wallete string, none of them nullable.
 */
package ir.jalveno.jalveno.presenter.data

class TransferCashDataPresenter(
    val isSuccedd: Boolean,
    val errorMessage: String,
    val wallete:String
)
