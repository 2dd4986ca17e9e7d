package compat;

import graphics.InsetValues;

/**
 * Builds new insets from given ones with other system insets.
 */
public abstract class InsetsBuilder {
    public abstract void setSystemInsets(InsetValues values);

    public abstract InsetsWrapper build();
}
