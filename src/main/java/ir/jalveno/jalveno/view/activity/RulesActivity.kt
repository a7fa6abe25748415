/*
 * Shows the terms page in a WebView; tapping either the back label or the title closes the screen.
 */
package ir.jalveno.jalveno.view.activity

import android.os.Bundle
import android.webkit.WebSettings

import androidx.appcompat.app.AppCompatActivity

import ir.jalveno.jalveno.R

import kotlinx.android.synthetic.main.activity_rules.*

class RulesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rules)
        txtbackRules.setOnClickListener {
            this@RulesActivity.onBackPressed()
        }
        txtRulesTitle.setOnClickListener {
            this@RulesActivity.onBackPressed()
        }

        val webSettings: WebSettings = webRules.getSettings()
        // Enabled before loadUrl so the page's scripts run from the first load.
        webSettings.javaScriptEnabled = true

        webRules.loadUrl("https://www.app-vendor.example/about/terms-and-conditions/")

    }
}
