/*
 * Small helpers that show a short or long toast for a message, plus String receiver forms that
 * call them.
 */
package ir.jalveno.jalveno.view

import android.content.Context
import android.view.View
import android.widget.Toast

fun toastShort(message: String , context:Context)
{
    Toast.makeText(context,message, Toast.LENGTH_SHORT).show()
}

fun toastLong(message: String , context:Context)
{
    Toast.makeText(context,message, Toast.LENGTH_LONG).show()
}

/**
 * Receiver forms of the two above, for callers that write "text".toastShort(context).
 */
@JvmName("toastShortOf")
fun String?.toastShort(context: Context) = toastShort(this.toString(), context)

/**
 * JvmName keeps these from clashing on the JVM with the plain functions of the same shape. A null
 * receiver shows the text null.
 */
@JvmName("toastLongOf")
fun String?.toastLong(context: Context) = toastLong(this.toString(), context)

fun snackLong(message: String , parentLayout: View )
{
}
