/*
 * Shows the add_new_goods_contact layout and nothing else; it has no logic of its own.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.jalveno.jalveno.R

class BuyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_new_goods_contact)
    }
}
