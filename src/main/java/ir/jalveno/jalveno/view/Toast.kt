package ir.jalveno.jalveno.view

import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * Argument order is message then context, the reverse of Toast.makeText.
 */
fun toastShort(message: String , context:Context)
{
    Toast.makeText(context,message, Toast.LENGTH_SHORT).show()
}

fun toastLong(message: String , context:Context)
{
    Toast.makeText(context,message, Toast.LENGTH_LONG).show()
}

fun snackLong(message: String , parentLayout: View )
{
}
