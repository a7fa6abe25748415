/*
 * Opens a given URI in one named app, and falls back to a long toast naming appName when that
 * fails.
 */
package ir.jalveno.jalveno.view

import android.content.Intent
import android.net.Uri
import android.widget.Toast

import ir.jalveno.jalveno.model.application.MyApplication

class OtherApplications {
    fun openApplication(uri: String, packageName: String, appName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Pinning the package means only that app may handle the view intent. If it is absent,
            // startActivity throws and the catch shows the toast.
            intent.setPackage(packageName)
            // Lets startActivity work even when MyApplication.getContext() is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MyApplication.getContext().startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                MyApplication.getContext(),
                "پیام رسان " + appName + " روی دستگاه شما موجود نیست",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
