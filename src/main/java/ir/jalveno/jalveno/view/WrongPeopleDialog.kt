package ir.jalveno.jalveno.view

import android.content.Context

import androidx.fragment.app.FragmentManager

import ir.jalveno.jalveno.view.custom_view.dialog.PublicDialog

fun showDialog(
    name: String,
    number: String,
    message: String,
    context: Context,
    fragmentManager: FragmentManager,
    idToTransferAroundProccess: String
) {

    // The title is empty, and the body puts name, number and message on separate lines. The id is
    // passed through to the dialog.
    val dialog: PublicDialog = PublicDialog.newInstance(
        "",
        name + "\n" + number + "\n" + message,
        "دعوت میکنم"
        , "بیخیال"
        , idToTransferAroundProccess.toString() // id for transfer around process
    )
    // The tag lets the fragment manager find this dialog later.
    dialog.show(fragmentManager, "toastDialogTag")
}
