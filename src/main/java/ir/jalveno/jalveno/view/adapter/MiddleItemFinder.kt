package ir.jalveno.jalveno.view.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener that reports, once scrolling has come to rest, the adapter position of the
 * visible item nearest the middle of the list. The first reported position may be shifted by
 * offset.
 */
class MiddleItemFinder(
    private val context: Context,
    private val layoutManager: LinearLayoutManager,
    private val callback: MiddleItemCallback,
    private val offset: Int
) : RecyclerView.OnScrollListener() {

    interface MiddleItemCallback {
        fun scrollFinished(middleElement: Int)
    }

    private var firstReport = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
            val shift = if (firstReport) offset else 0
            firstReport = false
            callback.scrollFinished((first + last) / 2 + shift)
        }
    }
}
