// The app's own scroll helper for lists with a "back to top" button (its source was missing from the tree).
package com.example.rvscroller;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll listener that drives a "back to top" button: the button is hidden at first, shows once
 * the list is scrolled away from its top, hides again (after the delay) when the list is back at
 * the top, and a click on it scrolls the list to the top. Made with {@link Custom}.
 */
public class RVScroller extends RecyclerView.OnScrollListener {
    private final View fab;
    private final boolean smoothScroll;
    private final long hideDelay;
    private final Runnable hide;
    private RecyclerView recyclerView;

    private RVScroller(Custom custom) {
        fab = custom.fab;
        smoothScroll = custom.smoothScroll;
        hideDelay = Math.max(0, custom.delay);
        hide = () -> fab.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(v -> {
            if (recyclerView == null) {
                return;
            }
            if (smoothScroll) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.recyclerView = recyclerView;
        if (recyclerView.canScrollVertically(-1)) {
            fab.removeCallbacks(hide);
            fab.setVisibility(View.VISIBLE);
        } else if (fab.getVisibility() == View.VISIBLE) {
            fab.removeCallbacks(hide);
            fab.postDelayed(hide, hideDelay);
        }
    }

    /** Builder: the button to drive, and whether its click scrolls smoothly (true) or jumps. */
    public static class Custom {
        private final View fab;
        private final boolean smoothScroll;
        private int delay;

        public Custom(View fab, boolean smoothScroll) {
            this.fab = fab;
            this.smoothScroll = smoothScroll;
        }

        /** Milliseconds to wait before hiding the button at the top; negative means at once. */
        public Custom withDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public RVScroller build() {
            return new RVScroller(this);
        }
    }
}
