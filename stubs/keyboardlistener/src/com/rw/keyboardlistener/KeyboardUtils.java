// Stands in for com.rw.keyboardlistener (android-keyboardlistener), an outside library which no registry serves.
package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's root view and reports when the soft keyboard appears or goes away. The
 * keyboard counts as shown while the window's visible height is more than 15% below the tallest
 * visible height seen so far.
 */
public final class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final float KEYBOARD_SHARE = 0.15f;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View root;
    private final SoftKeyboardToggleListener listener;
    private final Rect visible = new Rect();
    private int fullHeight;
    private boolean shown;

    private KeyboardUtils(View root, SoftKeyboardToggleListener listener) {
        this.root = root;
        this.listener = listener;
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardUtils(root, listener));
    }

    @Override
    public void onGlobalLayout() {
        root.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        if (height <= 0) {
            return;
        }
        fullHeight = Math.max(fullHeight, height);
        boolean nowShown = height < fullHeight * (1 - KEYBOARD_SHARE);
        if (nowShown != shown) {
            shown = nowShown;
            listener.onToggleSoftKeyboard(nowShown);
        }
    }
}
