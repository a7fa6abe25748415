/*
 * Shows the activity_new_box_type3 layout and nothing else, with no state, listeners or event
 * handling.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.jalveno.jalveno.R

class NewBoxType3Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_box_type3)
    }
}
