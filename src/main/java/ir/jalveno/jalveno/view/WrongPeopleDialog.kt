package ir.jalveno.jalveno.view

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.presenter.data.AlertResultData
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

/**
 * Acts on an answer to the dialog that showDialog put in [fragmentManager]: on "دعوت میکنم" the
 * row whose index it carried sends its invitation through its own invite button (contact rows sit
 * two positions below their index). Answers to any other dialog are left alone.
 */
fun inviteIfAsked(answer: AlertResultData, fragmentManager: FragmentManager, list: RecyclerView) {
    if (answer.isOk && PublicDialog.isAnswerOf(fragmentManager, "toastDialogTag"))
        list.findViewHolderForAdapterPosition(answer.userToAnyAction.toInt() + 2)
            ?.itemView?.findViewById<View>(R.id.cntInvite)?.callOnClick()
}
