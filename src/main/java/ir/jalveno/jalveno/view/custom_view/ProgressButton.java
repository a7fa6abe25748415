/*
 * Draws a bar across the button whose width follows a progress value between a minimum and a
 * maximum. Attributes set the corner radius, the bar inset, three colors and the range.
 * setProgress switches the background to the track drawable and redraws, and onDraw paints the bar
 * beneath the text. Once progress equals the maximum, onDraw restores the plain background and
 * sets a finished flag, which blocks further updates until reset.
 */
package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import ir.jalveno.jalveno.R;

/**
 * A fill left to right button
 */
public class ProgressButton extends AppCompatButton {
    /**
     * Shared by all three drawables; onDraw also never draws a bar narrower than twice this value.
     */
    private float mCornerRadius = 0;
    private float mProgressMargin = 0;

    private GradientDrawable mDrawableButton;
    private GradientDrawable mDrawableProgress;
    private GradientDrawable mDrawableProgressBackground;

    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    private int mProgress;

    /**
     * While this is set, setProgress is ignored and onDraw draws no bar.
     */
    private boolean mFinish;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {

        mDrawableProgressBackground = new GradientDrawable();
        mDrawableProgress = new GradientDrawable();
        mDrawableButton = new GradientDrawable();

        int subTitleColor = ContextCompat.getColor(context, R.color.subTitle);
        int colorBlue = ContextCompat.getColor(context, R.color.blue);
        int colorSubTitle = ContextCompat.getColor(context, R.color.subTitle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);

        try {
            mProgressMargin = a.getDimension(R.styleable.ProgressButton_progressMargin, mProgressMargin);
            mCornerRadius = a.getDimension(R.styleable.ProgressButton_cornerRadius, mCornerRadius);

            mDrawableButton.setColor(a.getColor(R.styleable.ProgressButton_buttonColor, subTitleColor));
            mDrawableProgressBackground.setColor(a.getColor(R.styleable.ProgressButton_BackgroundColor, colorSubTitle));
            mDrawableProgress.setColor(a.getColor(R.styleable.ProgressButton_progressColor, colorBlue));

            mProgress = a.getInteger(R.styleable.ProgressButton_initProgress, mProgress);
            mMinProgress = a.getInteger(R.styleable.ProgressButton_minProgress, mMinProgress);
            mMaxProgress = a.getInteger(R.styleable.ProgressButton_maxProgress, mMaxProgress);
        } finally {
            a.recycle();
        }

        mDrawableButton.setCornerRadius(mCornerRadius);
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        // The bar is inset by the margin on each side, so its radius shrinks by the same amount to
        // fit inside the outer rounded shape.
        mDrawableProgress.setCornerRadius(mCornerRadius - mProgressMargin);

        setBackgroundDrawable(mDrawableButton);
        mFinish = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A progress equal to the minimum draws nothing. When max equals min, no value passes this
        // test, so the division below never divides by zero.
        if (mProgress > mMinProgress && mProgress <= mMaxProgress && !mFinish) {
            // Example: with range 0..100, progress 25 and width 400, this gives 100 px. With a
            // corner radius of 60, the next line raises it to 120 so both rounded ends fit.
            float progressPoint = ((float) (mProgress - mMinProgress) / (mMaxProgress - mMinProgress)) * getMeasuredWidth();
            progressPoint = progressPoint < mCornerRadius * 2
                    ? mCornerRadius * 2 : progressPoint;

            mDrawableProgress.setBounds(
                    (int) mProgressMargin,
                    (int) mProgressMargin,
                    (int) (progressPoint - mProgressMargin),
                    getMeasuredHeight() - (int) mProgressMargin
            );
            // Painted before super.onDraw so the button text appears on top of the bar.
            mDrawableProgress.draw(canvas);
            if (mProgress == mMaxProgress) {
                setBackgroundDrawable(mDrawableButton);
                mFinish = true;
            }
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        if (!mFinish) {
            mProgress = progress;
            setBackgroundDrawable(mDrawableProgressBackground);
            // Schedules onDraw, where the bar is sized and painted.
            invalidate();
        }
    }

    public void setMaxProgress(int max) {
        mMaxProgress = max;
    }

    public void setMinProgress(int min) {
        mMinProgress = min;
    }

    public void reset() {
        mFinish = false;
        // Neither invalidates nor changes the background; the next setProgress call does both.
        mProgress = mMinProgress;
    }
}
