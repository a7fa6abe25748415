package ir.jalveno.jalveno.view.custom_view.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that shows a sheet view at its bottom, over its own content. The content is the
 * layout's children as declared in XML; the sheet is added by showWithSheetView and removed by
 * dismissSheet. While a sheet is showing, a dimmed layer covers the content and a tap on it
 * dismisses the sheet.
 */
public class CustomBottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> onSheetStateChangeListeners = new ArrayList<>();
    private State state = State.HIDDEN;
    private View sheetView;
    private View dimView;

    public CustomBottomSheetLayout(Context context) {
        super(context);
    }

    public CustomBottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        onSheetStateChangeListeners.add(listener);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    /**
     * Shows the given view as the sheet, replacing any sheet already shown. The view must not have
     * a parent; it is attached here.
     */
    public void showWithSheetView(View sheetView) {
        if (this.sheetView != null) {
            removeSheetViews();
        }
        this.sheetView = sheetView;
        setState(State.PREPARING);

        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.argb(120, 0, 0, 0));
        dimView.setClickable(true);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutParams params;
        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        if (given instanceof LayoutParams) {
            params = (LayoutParams) given;
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.BOTTOM;
        // Taps on the sheet must not fall through to the dimmed layer.
        sheetView.setClickable(true);
        addView(sheetView, params);
        setState(State.PEEKED);
    }

    /**
     * Returns a shown sheet to its peeked state. Does nothing while no sheet is shown.
     */
    public void peekSheet() {
        if (sheetView != null) {
            setState(State.PEEKED);
        }
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        removeSheetViews();
        sheetView = null;
        setState(State.HIDDEN);
    }

    private void removeSheetViews() {
        if (dimView != null) {
            removeView(dimView);
            dimView = null;
        }
        if (sheetView != null) {
            removeView(sheetView);
        }
    }

    private void setState(State newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        for (OnSheetStateChangeListener listener : new ArrayList<>(onSheetStateChangeListeners)) {
            listener.onSheetStateChanged(newState);
        }
    }
}
