/*
 * Stacks one TextView per string vertically. Every constructor forces vertical orientation, so
 * tags sit on separate lines whatever the XML sets. Each tag is white text on the primary colour,
 * sized from one 6dp unit.
 */
package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import ir.jalveno.jalveno.R;

/**
 * Shows a list of short texts (the names picked so far), one tag per line.
 */
public class TagsView extends LinearLayout {

    public TagsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown tags with the given texts, in their order.
     */
    public void setTags(List<String> tags) {
        // Old tags are cleared first, so repeated calls replace rather than append. An empty list
        // leaves the view empty.
        removeAllViews();
        // Converts 6dp to pixels at the screen density, e.g. 18 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            // Horizontal padding is twice the vertical: 12dp at the sides, 6dp above and below.
            tagView.setPadding(padding * 2, padding, padding * 2, padding);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Vertical margins use half the unit, so two neighbouring tags are one unit apart.
            // Integer division rounds down, e.g. 13 px gives 6 px.
            params.setMargins(padding, padding / 2, padding, padding / 2);
            addView(tagView, params);
        }
    }
}
