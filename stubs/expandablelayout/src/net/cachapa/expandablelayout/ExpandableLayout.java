// Stand-in for the outside library net.cachapa.expandablelayout (ExpandableLayout), which no Maven registry serves.
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows a fraction (0 = collapsed, 1 = expanded) of its measured height and animates
 * that fraction on expand()/collapse(). Collapsed, it is GONE. The layout attributes el_expanded
 * (boolean) and el_duration (int, ms) are read by name when present.
 */
public class ExpandableLayout extends FrameLayout {

    /** States reported to OnExpansionUpdateListener. */
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    /** Told each step of an expansion change: the fraction shown and the state. */
    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private int duration = 300;
    private float expansion;
    private int state = State.COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean expanded = false;
        if (attrs != null) {
            // Only el_expanded and el_duration are read here. The library's el_parallax and
            // android:orientation are ignored, so this stub always expands vertically, while the
            // library can also expand horizontally.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("el_expanded".equals(name)) expanded = attrs.getAttributeBooleanValue(i, false);
                else if ("el_duration".equals(name)) duration = attrs.getAttributeIntValue(i, duration);
            }
        }
        expansion = expanded ? 1f : 0f;
        state = expanded ? State.EXPANDED : State.COLLAPSED;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.round(getMeasuredHeight() * expansion);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand) {
        setExpanded(expand, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) return;
        float target = expand ? 1f : 0f;
        if (animator != null) animator.cancel();
        if (!animate || duration <= 0) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        final int endState = expand ? State.EXPANDED : State.COLLAPSED;
        final int movingState = expand ? State.EXPANDING : State.COLLAPSING;
        state = movingState;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        // The library animates with a FastOutSlowInInterpolator by default, while this stub uses
        // an accelerate-decelerate curve.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> setExpansion((float) a.getAnimatedValue(), movingState));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled) setExpansion(endState == State.EXPANDED ? 1f : 0f, endState);
            }
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    private void setExpansion(float fraction, int newState) {
        state = newState;
        expansion = fraction;
        setVisibility(newState == State.COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(fraction, state);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
