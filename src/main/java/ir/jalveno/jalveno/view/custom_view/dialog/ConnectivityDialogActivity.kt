/*
 * An abstract AlertDialog that shows a connectivity popup and turns the user's answer into onAccep
 * or onDenied, which subclasses implement. Each constructor calls initialize, which inflates the
 * layout; onCreate later sets that layout as the content and wires its two buttons. The close
 * button, the back key and an outside touch that actually closes the dialog all lead to onDenied.
 */
package ir.jalveno.jalveno.view.custom_view.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import ir.jalveno.jalveno.R

abstract class ConnectivityDialogActivity : AlertDialog {
    /**
     * Inflated in initialize and null before that; the !! in onCreate depends on every constructor
     * calling initialize.
     */
    private var pooupView: View? = null
    internal var isJustForRead = false
    private var forAddAds: Boolean = false

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    protected constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initialize(context)
    }

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
        initialize(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(pooupView!!)
        // Each button runs its callback before dismiss, so the callback runs while the dialog is
        // still showing.
        findViewById<TextView>(R.id.txtClose)!!.setOnClickListener {
            onDenied()
            dismiss()
        }
        findViewById<TextView>(R.id.txtSubmit)!!.setOnClickListener {
            onAccep()
            dismiss()
        }
    }

    private fun initialize(context: Context) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent view, using the dialog's own context rather than the context
        // parameter.
        pooupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_connectivity, null)
    }

    /**
     * Denial is reported when a touch outside actually closes the dialog.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val wasShowing = isShowing
        val handled = super.onTouchEvent(event)
        if (wasShowing && !isShowing) onDenied()
        return handled
    }

    /**
     * Cancels first, then reports denial if the dialog closed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!isShowing) onDenied()
    }

    protected abstract fun onDenied()
    protected abstract fun onAccep()
}
