/*
 * A contact screen where each row opens an external app, browser, dialer or mail client through an
 * implicit ACTION_VIEW or ACTION_DIAL intent. Each launch is wrapped in try/catch, so when no app
 * can handle the intent, the exception is replaced by a Persian toast naming the missing service.
 * The toast duration literal 1 equals Toast.LENGTH_LONG. startIntent pins most links to one
 * package, while LinkedIn, the web site and the phone row let the system choose the handler.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.application.MyApplication
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUs : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        layJalveno.setOnClickListener {
            startIntent("ir.jalveno.jalveno", "","خطا در برقراری ارتباط")
        }
        layTelegram.setOnClickListener {
            startIntent("https://t.me/example_channel","org.telegram.messenger","پیام رسان تلگرام روی دستگاه شما موجود نیست")
        }
        layWhatsapp.setOnClickListener {
            startIntent("https://api.whatsapp.com/send?phone=+10000000000","com.whatsapp","پیام رسان واتساپ روی دستگاه شما موجود نیست")
        }
        layInstagram.setOnClickListener {
            startIntent("https://www.instagram.com/example_account","com.instagram.android","پیام رسان اینستاگرام روی دستگاه شما موجود نیست")
        }
        layLinkedin.setOnClickListener{
            try {
                // No package is set, so any app that can show the link opens it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/example-company")))
            } catch (e: Exception) {
                Toast.makeText(MyApplication.getContext(), "پیام رسان لینکدین روی دستگاه شما موجود نیست", 1).show()
            }
        }

        layPhone.setOnClickListener{
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                var callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:00000000000")
                startActivity(callIntent)
            } catch (e: Exception) { Toast.makeText(MyApplication.getContext(), "عدم دسترسی", 1).show() }
        }
        layWeb.setOnClickListener{
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.contact.example"))
                startActivity(intent)
            }
            catch (e: Exception) { Toast.makeText(MyApplication.getContext(), "مرورگر در دسترس نیست", 1).show() }
        }
        layGmail.setOnClickListener{
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                    intent.type = "message/rfc822"
                    intent.data = Uri.parse("mailto:info@contact.example")
                    intent.putExtra(Intent.EXTRA_EMAIL, "info@contact.example")
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ارسال پیام از طریق ایمیل")
                    // Limits the intent to the Gmail app, so the catch shows the toast when it is
                    // not installed.
                    intent.setPackage("com.google.android.gm")
                startActivity(intent)
            } catch (e: Exception) { Toast.makeText(MyApplication.getContext(), "سرویس ایمیل در دسترس نیست", 1).show() }
        }

        imgBack.setOnClickListener{
            onBackPressed()
        }
    }

    // Pins the intent to the given package, so if that app is missing startActivity throws and the
    // toast appears instead of a browser opening the URL.
    private  fun startIntent(url : String ,packages : String ,toastText : String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage(packages)
            // Needed because the intent is started from the application context rather than from
            // this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MyApplication.getContext().startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(MyApplication.getContext(), toastText, 1).show()
        }
    }
}
