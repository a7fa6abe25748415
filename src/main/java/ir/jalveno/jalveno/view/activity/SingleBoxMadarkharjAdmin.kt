/*
 * Opens a screen that only inflates its layout; no listeners or data loading are set up here.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R

class SingleBoxMadarkharjAdmin : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_box_madarkharj_admin)
    }
}
