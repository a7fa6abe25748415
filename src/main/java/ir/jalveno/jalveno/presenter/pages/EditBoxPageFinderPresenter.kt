/*
 * Relays page-scroll events from the edit-box pager model to the presenter layer over the default
 * EventBus. The constructor registers the object. execute then builds and starts
 * EditBoxPageFinderModel on the given ViewPager and activity, and ties unregistration to that
 * activity's ON_DESTROY.
 */
package ir.jalveno.jalveno.presenter.pages

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager.widget.ViewPager

import ir.jalveno.jalveno.model.data.EditBoxVprDataModel
import ir.jalveno.jalveno.model.pages.EditBoxPageFinderModel
import ir.jalveno.jalveno.model.unregisterIfRegistered
import ir.jalveno.jalveno.presenter.data.EditBoxVprDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditBoxPageFinderPresenter {

    internal lateinit var editBoxPageFinderModel: EditBoxPageFinderModel
    internal var eventBus = EventBus.getDefault()

    init {
        eventBus.register(this)
    }

    fun execute(vprMain: ViewPager, mainActivity: AppCompatActivity) {
        this.editBoxPageFinderModel = EditBoxPageFinderModel(vprMain, mainActivity)
        this.editBoxPageFinderModel.execute()
        mainActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) eventBus.unregisterIfRegistered(this@EditBoxPageFinderPresenter)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMo_PageScrolledChange(vprData: EditBoxVprDataModel) {
        // Only the position is carried over. This handler runs on the main thread, so any
        // main-thread subscribers of EditBoxVprDataPresenter run before this post returns.
        EventBus.getDefault().post(EditBoxVprDataPresenter(vprData.position))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPre_PageScrolledChange(vprData: EditBoxVprDataPresenter) {}
}
