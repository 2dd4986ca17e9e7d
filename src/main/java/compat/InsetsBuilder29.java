/*
 * Builds changed window insets on API 29 by seeding a platform WindowInsets.Builder with the given
 * insets' platform object. It then overwrites the system window sides and wraps what the builder
 * returns.
 */
package compat;

import android.graphics.Insets;
import android.view.WindowInsets;

import graphics.InsetValues;

/**
 * API 29: WindowInsets.Builder with system window insets.
 */
public class InsetsBuilder29 extends InsetsBuilder {
    public final WindowInsets.Builder builder;

    public InsetsBuilder29(InsetsWrapper insets) {
        builder = new WindowInsets.Builder(insets.toPlatformInsets());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setSystemInsets(InsetValues v) {
        // The sides go in left, top, right, bottom order, as Insets.of expects.
        builder.setSystemWindowInsets(Insets.of(v.left, v.top, v.right, v.bottom));
    }

    @Override
    public final InsetsWrapper build() {
        return InsetsWrapper.wrap(builder.build(), null);
    }
}
