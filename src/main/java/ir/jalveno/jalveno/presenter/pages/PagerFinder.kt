/*
 * Starts the main pager item finder model on a ViewPager and relays its page-position events, as
 * MainVprDataPresenter, over the default EventBus.
 */
package ir.jalveno.jalveno.presenter.pages

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager

import ir.jalveno.jalveno.model.data.MainVprDataModel
import ir.jalveno.jalveno.model.pages.MainPagerItemFinderModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.MainVprDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PagerFinder {

    internal lateinit var mainPagerFinder: MainPagerItemFinderModel
    internal var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    /**
     * Reading mainPagerFinder before this call throws, because the field is lateinit.
     */
    fun execute(vprMain: ViewPager, mainActivity: AppCompatActivity) {
        this.mainPagerFinder = MainPagerItemFinderModel(vprMain, mainActivity)
        this.mainPagerFinder.execute()
        // Inside this lambda `this` is the PagerFinder instance, since a Kotlin lambda has no
        // receiver of its own, so ON_DESTROY unregisters the presenter itself.
        mainActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) eventBus.unregisterIfRegistered(this)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_PageScrolledChange(vprData: MainVprDataModel) {
        EventBus.getDefault().post(MainVprDataPresenter(vprData.position))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: MainVprDataPresenter) {}
}
