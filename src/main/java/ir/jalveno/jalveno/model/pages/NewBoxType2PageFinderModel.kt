package ir.jalveno.jalveno.model.pages

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import ir.jalveno.jalveno.model.data.NewBoxVprDataModel

import org.greenrobot.eventbus.EventBus

/**
 * Watches the new-box (type 2) pager of activity and reports each page it settles on.
 */
class NewBoxType2PageFinderModel(val viewPager: ViewPager, val activity: AppCompatActivity) {

    private val eventBus: EventBus = EventBus.getDefault()

    /**
     * Posts NewBoxVprDataModel with the position of every newly selected page.
     */
    fun execute() {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                eventBus.post(NewBoxVprDataModel(position))
            }
        })
    }
}
