/*
 * Seek bar that shows progress but ignores the user's touch. Every constructor installs a listener
 * that consumes all touch events, so only code can change the value.
 */
package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MyCustomSeekbar extends AppCompatSeekBar {
    public MyCustomSeekbar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent arg1) {
                // Returning true marks each event as handled, so the seek bar's own drag handling
                // never receives it.
                return true;
            }
        });
    }

    public MyCustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
