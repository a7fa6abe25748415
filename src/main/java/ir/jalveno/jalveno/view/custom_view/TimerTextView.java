package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A TextView that counts down to an end time (System.currentTimeMillis() based) and shows the
 * time left as "HH:MM:SS", once a second. At the end it shows "00:00:00" and stops, so a
 * TextWatcher on it can react to that text. The code screens (RecievingCode,
 * RecievingCodeForEditPhone) set the end time with setEndTime / endTime.
 */
public class TimerTextView extends AppCompatTextView {

    private long endTime = 0L;
    private boolean ticking = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - System.currentTimeMillis();
            if (left < 0) left = 0;
            String text = format(left);
            if (!text.contentEquals(getText())) setText(text);
            if (left > 0) {
                postDelayed(this, 1000);
            } else {
                ticking = false;
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets the moment the count reaches zero and (re)starts the count.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        removeCallbacks(tick);
        ticking = true;
        tick.run();
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ticking) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
