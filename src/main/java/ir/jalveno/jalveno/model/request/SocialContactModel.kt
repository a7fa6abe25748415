/*
 * Builds a fixed list of five contact entries, each with a link, an app package name, a label and
 * an icon resource, with no network call. getSocialContacts posts the list once on the default
 * EventBus as a SocialContactDataModel. The instance registers on construction and unregisters
 * right after that post.
 */
package ir.jalveno.jalveno.model.request

import ir.jalveno.jalveno.R
import ir.jalveno.jalveno.model.data.SocialContactDataModel
import ir.jalveno.jalveno.model.data.SocialContacts

import ir.jalveno.jalveno.model.unregisterIfRegistered
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SocialContactModel {
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun getSocialContacts() {
        var socialContactsList = ArrayList<SocialContacts>()
        // The first entry has an empty link and this app's own package name.
        socialContactsList.add(
            SocialContacts(
                "",
                "ir.jalveno.jalveno",
                "ضامن",
                R.drawable.app_icon
            )
        )
        socialContactsList.add(
            SocialContacts(
                "https://t.me/examplechannel",
                "org.telegram.messenger",
                "تلگرام",
                R.drawable.telegram
            )
        )
        socialContactsList.add(
            SocialContacts(
                "https://api.whatsapp.com/send?phone=+10000000000",
                "com.whatsapp",
                "واتساپ",
                R.drawable.whatsapp
            )
        )
        socialContactsList.add(
            SocialContacts(
                "https://www.instagram.com/exampleapp",
                "com.instagram.android",
                "اینستاگرام",
                R.drawable.instagram
            )
        )
        socialContactsList.add(
            SocialContacts(
                "https://www.linkedin.com/example",
                "com.instagram.android",
                "لینکدین",
                R.drawable.instagram
            )
        )
        SocialContactDataModel(socialContactsList)
        // Unregistering comes after this post, so this instance's own empty handler is still
        // subscribed when the event goes out.
        eventBus.post(SocialContactDataModel(socialContactsList))
        eventBus.unregisterIfRegistered(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_SocialContacts(dataModel: SocialContactDataModel) {
    }
}
