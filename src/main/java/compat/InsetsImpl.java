/*
 * Holds one platform WindowInsets and answers queries on it. The four system window sides are read
 * through the deprecated getters and packed into an InsetValues.
 */
package compat;

import android.view.WindowInsets;

import graphics.InsetValues;

/**
 * Reads the wrapped platform insets.
 */
public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }

    @SuppressWarnings("deprecation")
    public InsetValues getSystemInsets() {
        // Each getter fills the InsetValues.of argument of the same side, so left stays left and
        // bottom stays bottom.
        return InsetValues.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
