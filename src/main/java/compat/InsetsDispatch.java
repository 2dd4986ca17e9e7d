package compat;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsDispatch {
    /** The view's own handling of the insets, as with no listener set. */
    public static WindowInsets applyInsets(View v, WindowInsets insets) {
        return v.onApplyWindowInsets(insets);
    }

    /** Hands the insets to a child, through its listener if it has one. */
    public static WindowInsets dispatchInsets(View child, WindowInsets insets) {
        return child.dispatchApplyWindowInsets(insets);
    }
}
