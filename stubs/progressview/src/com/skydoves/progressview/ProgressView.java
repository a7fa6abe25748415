// Stand-in for the outside library com.skydoves.progressview (ProgressView), which no Maven registry serves.
package com.skydoves.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A horizontal bar filled in proportion to progress/max (max 100 by default), with a label drawn at the
 * end of the fill: inside it when it fits, else just after it. Layout attributes read by name when
 * present: progressView_max, progressView_progress, progressView_colorBackground,
 * progressView_colorProgress, progressView_labelText, progressView_labelColorInner,
 * progressView_labelColorOuter (colors as literals or @color references).
 */
public class ProgressView extends FrameLayout {

    private float max = 100f;
    private float progress;
    private CharSequence labelText = "";
    private Typeface labelTypefaceObject;
    private int colorBackground = Color.parseColor("#E0E0E0");
    private int colorProgress = Color.parseColor("#4CAF50");
    private int labelColorInner = Color.WHITE;
    private int labelColorOuter = Color.BLACK;
    private OnProgressChangeListener onProgressChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("progressView_max".equals(name)) max = attrs.getAttributeFloatValue(i, max);
                else if ("progressView_progress".equals(name)) progress = attrs.getAttributeFloatValue(i, 0f);
                else if ("progressView_colorBackground".equals(name)) colorBackground = color(attrs, i, colorBackground);
                else if ("progressView_colorProgress".equals(name)) colorProgress = color(attrs, i, colorProgress);
                else if ("progressView_labelColorInner".equals(name)) labelColorInner = color(attrs, i, labelColorInner);
                else if ("progressView_labelColorOuter".equals(name)) labelColorOuter = color(attrs, i, labelColorOuter);
                else if ("progressView_labelText".equals(name)) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    labelText = res != 0 ? context.getText(res) : attrs.getAttributeValue(i);
                }
            }
        }
    }

    private int color(AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) return ContextCompat.getColor(getContext(), res);
        String value = attrs.getAttributeValue(index);
        try {
            return value != null && value.startsWith("#") ? Color.parseColor(value) : attrs.getAttributeIntValue(index, fallback);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress, kept within 0..max (NaN counts as 0), and tells the listener. */
    public void setProgress(float progress) {
        // The new value is stored and redrawn at once in this stub, with no animation, whereas the
        // real ProgressView can animate the bar toward a new progress when
        // progressView_autoAnimate is set.
        float p = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(max, progress));
        this.progress = p;
        invalidate();
        if (onProgressChangeListener != null) onProgressChangeListener.onChange(p);
    }

    public CharSequence getLabelText() {
        return labelText;
    }

    public void setLabelText(CharSequence labelText) {
        this.labelText = labelText == null ? "" : labelText;
        invalidate();
    }

    public Typeface getLabelTypefaceObject() {
        return labelTypefaceObject;
    }

    public void setLabelTypefaceObject(Typeface typeface) {
        labelTypefaceObject = typeface;
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        onProgressChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;
        // Corners are always half the height in this stub, while the real ProgressView takes its
        // corner radius from the progressView_radius attribute.
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(colorBackground);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float fill = max > 0 ? w * progress / max : 0f;
        if (fill > 0) {
            rect.set(0, 0, fill, h);
            paint.setColor(colorProgress);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        String label = labelText.toString();
        if (label.isEmpty()) return;
        float pad = radius / 2f + 4;
        float textWidth = textPaint.measureText(label);
        float baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        boolean inside = textWidth + 2 * pad <= fill;
        textPaint.setColor(inside ? labelColorInner : labelColorOuter);
        float x = inside ? fill - pad - textWidth : Math.min(fill + pad, w - textWidth - pad);
        canvas.drawText(label, Math.max(pad, x), baseline, textPaint);
    }
}
