package ir.jalveno.jalveno.model.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end. startPage is the page already
 * shown, so the first call asks for startPage + 1. No further page is asked for until the list has
 * grown, so each page is asked for once, and an empty page ends the paging.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val startPage: Int
) : RecyclerView.OnScrollListener() {

    // How close to the last item (in items) the next page is asked for.
    private val visibleThreshold = 5
    private var currentPage = startPage
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // The list was emptied or replaced: count pages from the start again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startPage
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        // The page asked for has arrived once the list has grown.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, recyclerView)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
