// Stand-in for the outside library com.github.ybq.android.spinkit (SpinKitView), which no Maven registry serves.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.RotatingCircle;

/**
 * An indeterminate ProgressBar whose drawable defaults to a RotatingCircle; the layout attribute
 * SpinKit_Color (read by name when present) colors it. ProgressBar itself starts and stops the
 * Animatable drawable as the view is shown and hidden.
 */
public class SpinKitView extends android.widget.ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RotatingCircle drawable = new RotatingCircle();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!"SpinKit_Color".equals(attrs.getAttributeName(i))) continue;
                int res = attrs.getAttributeResourceValue(i, 0);
                drawable.setColor(res != 0 ? ContextCompat.getColor(context, res) : attrs.getAttributeIntValue(i, drawable.getColor()));
            }
        }
        setIndeterminate(true);
        setIndeterminateDrawable(drawable);
    }
}
