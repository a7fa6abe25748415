/*
 * Seek bar used as a progress display that the user cannot move. Every constructor installs a
 * listener that consumes all touch events and clears the padding.
 */
package ir.jalveno.jalveno.view.custom_view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MyCustomLoadingButton extends AppCompatSeekBar {
    public MyCustomLoadingButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent arg1) {
                return true;
            }
        });

        // Zero padding lets the track span the full view bounds instead of any padding the style
        // applies.
        setPadding(0,0,0,0);
    }

    public MyCustomLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCustomLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
