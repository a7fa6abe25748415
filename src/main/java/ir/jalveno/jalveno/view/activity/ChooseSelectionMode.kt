/*
 * Shows the selection-mode layout and does nothing else.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.jalveno.jalveno.R

class ChooseSelectionMode : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_selection_mode)
    }
}
