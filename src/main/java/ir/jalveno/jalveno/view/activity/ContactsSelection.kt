/*
 * Opens SelectContactActivity set up for one SelectedPersonType, and hands it the contacts chosen
 * earlier through the default EventBus instead of through the intent. Each openSelectContactSheet
 * overload first posts a sticky SomeSelectedContactsBefore. It then calls startActivity, which
 * turns the type into string extras, launches the activity and drops this instance's bus
 * registration. The instance registers itself only in init. After the first launch, later calls on
 * the same instance find it already unregistered.
 */
package ir.jalveno.jalveno.view.activity

import android.content.Context
import android.content.Intent

import ir.jalveno.jalveno.model.data.SelectedPersonType
import ir.jalveno.jalveno.model.data.SomeSelectedContactsBefore
import ir.jalveno.jalveno.model.data.TempContact

import ir.jalveno.jalveno.model.unregisterIfRegistered
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactsSelection {

    /**
     * Holds the same default bus that the overloads post to, so registration and unregistration
     * act on the bus that holds the sticky event.
     */
    private var eventBus: EventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun openSelectContactSheet(
        context: Context,
        type: SelectedPersonType
    ) {
        // Posting an empty list still matters. The bus keeps one sticky event per class, so this
        // replaces a list left from an earlier selection, and the new screen gets nothing
        // preselected.
        EventBus.getDefault().postSticky(SomeSelectedContactsBefore( ArrayList<TempContact>()))
        startActivity(context,type)
    }

    fun openSelectContactSheet(
        context: Context,
        type: SelectedPersonType,
        lastList: ArrayList<TempContact>
    ) {
        // Posted before the launch, so the sticky event is already on the bus when the new
        // activity subscribes.
        EventBus.getDefault().postSticky(SomeSelectedContactsBefore(lastList))
        startActivity(context,type)


    }

    /**
     * Every flag is put as a string "1" or "0", and memberlimit is a string too: 3 for Jalveno, 100
     * for aeza and invite, 1 otherwise. A flag not set for a type is absent from the intent rather
     * than "0".
     */
    fun startActivity(context: Context,type: SelectedPersonType) {
        val intent = Intent(context, SelectContactActivity::class.java)
        when (type) {
            SelectedPersonType.Jalveno -> {
                intent.putExtra("memberlimit", "3")
                intent.putExtra("zamens", "1")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("buyer", "0")
            }
            SelectedPersonType.VamDahande -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("vamdahande", "1")
                intent.putExtra("zamens", "0")
                intent.putExtra("buyer", "0")
                intent.putExtra("showInvitationButton", "1")

            }
            SelectedPersonType.buyer -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("buyer", "1")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
                intent.putExtra("showInvitationButton", "1")

            }

            SelectedPersonType.aeza -> {
                intent.putExtra("memberlimit", "100")
                intent.putExtra("aezaKhayerin", "1")
                intent.putExtra("buyer", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
                intent.putExtra("showInvitationButton", "1")


            }
            // Example: contactForTransferMoney gives memberlimit "1", the three role flags "0" and
            // contact "1", with no showInvitationButton extra.
            SelectedPersonType.contactForTransferMoney -> {
                intent.putExtra("memberlimit", "1")
                intent.putExtra("zamens", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("buyer", "0")
                intent.putExtra("contact", "1")

            }

            SelectedPersonType.invite -> {
                intent.putExtra("memberlimit", "100")
                intent.putExtra("aezaKhayerin", "0")
                intent.putExtra("buyer", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
                intent.putExtra("invite", "1")
                intent.putExtra("showInvitationButton", "1")


            }
            else -> {
                // Reached by any type not named above, which gets a one-member limit and only the
                // three role flags, each set to "0".
                intent.putExtra("memberlimit", "1")
                intent.putExtra("buyer", "0")
                intent.putExtra("vamdahande", "0")
                intent.putExtra("zamens", "0")
            }

        }
        context.startActivity(intent)
        // Runs after the launch. Since registration happens only in init, a second call on this
        // instance starts from an unregistered state.
        eventBus.unregisterIfRegistered(this)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onView_SomeContactsSelectedBefore(someSelectedContactsBefore: SomeSelectedContactsBefore) {

    }
}
