package compat;

import android.view.View;

/**
 * Receives a view's window insets and answers the insets it leaves.
 */
public interface InsetsListener {
    InsetsWrapper onApplyWindowInsets(View v, InsetsWrapper insets);
}
