/*
 * Wraps a platform WindowInsets in an InsetsImpl that reads it. toPlatformInsets hands back that
 * same object, which the builders start from.
 */
package compat;

import android.view.View;
import android.view.WindowInsets;

/**
 * A thin wrapper over the platform's WindowInsets.
 */
public final class InsetsWrapper {
    public final InsetsImpl impl;

    private InsetsWrapper(WindowInsets insets) {
        impl = new InsetsImpl(insets);
    }

    public static InsetsWrapper wrap(WindowInsets insets, View view) {
        return new InsetsWrapper(insets);
    }

    public WindowInsets toPlatformInsets() {
        return impl.insets;
    }
}
