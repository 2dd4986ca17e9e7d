/*
 * Below API 29 there is no insets builder. Each setSystemInsets call replaces the held wrapper
 * with a new one around the platform result of replaceSystemWindowInsets, and build returns the
 * latest wrapper.
 */
package compat;

import graphics.InsetValues;

/**
 * Before API 29: replaces the system window insets of a copy.
 */
@SuppressWarnings("deprecation")
public final class LegacyInsetsBuilder extends InsetsBuilder {
    public InsetsWrapper insets;

    public LegacyInsetsBuilder(InsetsWrapper insets) {
        this.insets = insets;
    }

    @Override
    public void setSystemInsets(InsetValues v) {
        insets = InsetsWrapper.wrap(insets.toPlatformInsets().replaceSystemWindowInsets(v.left, v.top, v.right, v.bottom), null);
    }

    @Override
    public InsetsWrapper build() {
        return insets;
    }
}
