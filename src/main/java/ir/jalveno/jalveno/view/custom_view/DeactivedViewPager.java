package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager the user cannot swipe: pages change only through setCurrentItem, so a wizard moves
 * step by step from its own buttons.
 */
public class DeactivedViewPager extends ViewPager {
    public DeactivedViewPager(Context context) {
        super(context);
    }

    public DeactivedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never steal touches from the page, so its own views still get them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swipes are swallowed without moving the pager.
        return false;
    }
}
