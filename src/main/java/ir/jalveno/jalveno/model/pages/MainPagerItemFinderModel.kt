package ir.jalveno.jalveno.model.pages

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import ir.jalveno.jalveno.model.data.MainVprDataModel

import org.greenrobot.eventbus.EventBus

/**
 * Watches the main pager of activity and reports each page it settles on.
 */
class MainPagerItemFinderModel(val viewPager: ViewPager, val activity: AppCompatActivity) {

    private val eventBus: EventBus = EventBus.getDefault()

    /**
     * Posts MainVprDataModel with the position of every newly selected page.
     */
    fun execute() {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                eventBus.post(MainVprDataModel(position))
            }
        })
    }
}
