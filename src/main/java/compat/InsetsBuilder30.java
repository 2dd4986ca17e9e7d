/*
 * From API 30 on, writes the four sides as the insets of the systemBars type. Construction and
 * build are inherited from the API 29 builder.
 */
package compat;

import android.graphics.Insets;
import android.view.WindowInsets;

import graphics.InsetValues;

/**
 * API 30 on: the system bars' insets by type.
 */
public final class InsetsBuilder30 extends InsetsBuilder29 {
    public InsetsBuilder30(InsetsWrapper insets) {
        super(insets);
    }

    @Override
    public void setSystemInsets(InsetValues v) {
        builder.setInsets(WindowInsets.Type.systemBars(), Insets.of(v.left, v.top, v.right, v.bottom));
    }
}
