// Stand-in for the outside library com.ethanhua.skeleton (RecyclerViewSkeletonScreen), which no Maven registry serves.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps a RecyclerView's adapter for one showing `count` rows of the `load` layout; hide() puts the
 * real adapter back. With shimmer on, a band of the shimmer color sweeps across each row at the given
 * angle, once per `duration` ms.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final SkeletonAdapter skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder b) {
        recyclerView = b.recyclerView;
        actualAdapter = b.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(b.layout, b.count, b.shimmer, b.angle, b.duration,
                ContextCompat.getColor(b.recyclerView.getContext(), b.colorRes));
    }

    @Override
    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    @Override
    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private boolean shimmer = true;
        private int angle = 20;
        private int duration = 1000;
        /**
         * White is this stub's default band color. The library defaults to its own grey shimmer
         * color resource.
         */
        private int colorRes = android.R.color.white;
        private int count = 10;
        /**
         * Without a load() call the layout stays 0, which inflate() cannot resolve. The library
         * instead falls back to its own default skeleton row layout.
         */
        private int layout;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.actualAdapter = recyclerView.getAdapter();
        }

        /** The real adapter, put back by hide(). */
        public Builder adapter(RecyclerView.Adapter adapter) {
            actualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** Tilt of the shimmer band in degrees (0..30 make sense). */
        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        /** Milliseconds of one shimmer sweep. */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /** Color resource of the shimmer band. */
        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** Number of placeholder rows. */
        public Builder count(int count) {
            this.count = count;
            return this;
        }

        /** Layout of one placeholder row. */
        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layout;
        private final int count;
        private final boolean shimmer;
        private final int angle;
        private final int duration;
        private final int color;

        SkeletonAdapter(int layout, int count, boolean shimmer, int angle, int duration, int color) {
            this.layout = layout;
            this.count = count;
            this.shimmer = shimmer;
            this.angle = angle;
            this.duration = duration;
            this.color = color;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            if (shimmer) {
                ShimmerFrame frame = new ShimmerFrame(parent.getContext(), angle, duration, color);
                ViewGroup.LayoutParams lp = row.getLayoutParams();
                frame.setLayoutParams(lp);
                frame.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
                row = frame;
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /** Draws a moving, tilted gradient band over its child while attached. */
    private static class ShimmerFrame extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final ValueAnimator animator;
        private final int angle;
        private final int color;
        private float fraction;

        ShimmerFrame(Context context, int angle, int duration, int color) {
            super(context);
            this.angle = angle;
            this.color = color;
            setWillNotDraw(false);
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(Math.max(1, duration));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                invalidate();
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            int clear = color & 0x00FFFFFF;
            paint.setShader(new LinearGradient(0, 0, Math.max(1, w / 3f), 0,
                    new int[]{clear, color, clear}, null, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            if (w == 0 || h == 0 || paint.getShader() == null) return;
            float band = w / 3f;
            matrix.setRotate(angle);
            matrix.postTranslate(-band + fraction * (w + band), 0);
            paint.getShader().setLocalMatrix(matrix);
            canvas.drawRect(0, 0, w, h, paint);
        }
    }
}
