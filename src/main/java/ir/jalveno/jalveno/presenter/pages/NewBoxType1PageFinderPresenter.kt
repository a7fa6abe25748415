/*
 * Relays page-scroll events from the first new-box pager model to the presenter layer over the
 * default EventBus: each NewBoxVprDataModel is re-posted as a NewBoxVprDataPresenter holding only
 * its position.
 */
package ir.jalveno.jalveno.presenter.pages

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager

import ir.jalveno.jalveno.model.data.NewBoxVprDataModel
import ir.jalveno.jalveno.model.pages.NewBoxType1PageFinderModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.NewBoxVprDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewBoxType1PageFinderPresenter {

    internal lateinit var newBoxType1PageFinderModel: NewBoxType1PageFinderModel
    internal var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    /**
     * Call this once before reading the model field, because reading a lateinit field earlier
     * throws. The lifecycle observer unregisters this presenter when the activity reaches
     * ON_DESTROY, so the bus drops its reference.
     */
    fun execute(vprMain: ViewPager, mainActivity: AppCompatActivity) {
        this.newBoxType1PageFinderModel = NewBoxType1PageFinderModel(vprMain, mainActivity)
        this.newBoxType1PageFinderModel.execute()
        mainActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) eventBus.unregisterIfRegistered(this@NewBoxType1PageFinderPresenter)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_PageScrolledChange(vprData: NewBoxVprDataModel) {
        EventBus.getDefault().post(NewBoxVprDataPresenter(vprData.position))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: NewBoxVprDataPresenter) {}
}
