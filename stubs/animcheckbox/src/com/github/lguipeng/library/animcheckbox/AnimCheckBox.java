// Stand-in for the outside library com.github.lguipeng.library.animcheckbox (AnimCheckBox), which no Maven registry serves.
package com.github.lguipeng.library.animcheckbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: an outlined circle when unchecked; checked, a filled circle whose white check mark
 * is drawn in by a short animation. A click toggles it. Wrapped, it is 40dp square.
 */
public class AnimCheckBox extends View {

    /** Told whenever the checked state changes. */
    public interface OnCheckedChangeListener {
        void onChange(AnimCheckBox view, boolean checked);
    }

    private static final int DURATION = 300;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path partial = new Path();
    private final PathMeasure measure = new PathMeasure();
    /**
     * The colour is fixed and the constructor passes attrs only to View, so this stub reads no XML
     * attributes of its own; the AnimCheckBox library lets a layout set the stroke width and the
     * stroke and circle colours.
     */
    private final int circleColor = 0xFF1E88E5;
    private boolean checked;
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(0xFFFFFFFF);
        setClickable(true);
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (this.checked == checked) return;
        this.checked = checked;
        if (animator != null) animator.cancel();
        float target = checked ? 1f : 0f;
        if (animate && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (listener != null) listener.onChange(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        tick.reset();
        tick.moveTo(cx - size * 0.22f, cy);
        tick.lineTo(cx - size * 0.05f, cy + size * 0.17f);
        tick.lineTo(cx + size * 0.24f, cy - size * 0.15f);
        tickPaint.setStrokeWidth(size / 12f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float stroke = size / 16f;
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (progress <= 0f) return;

        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius * progress, circlePaint);
        measure.setPath(tick, false);
        partial.reset();
        measure.getSegment(0, measure.getLength() * progress, partial, true);
        canvas.drawPath(partial, tickPaint);
    }
}
