/*
 * Applies window insets to the pager view, then dispatches them to each child and keeps the
 * smallest system inset seen on each side. mTempRect starts from the pager's own system insets and
 * each child's result narrows it with Math.min. A version-specific builder then returns a copy of
 * the insets with those minimums as the system insets. Consumed insets are returned unchanged
 * before any child sees them.
 */
package app.pager;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import compat.InsetsBuilder;
import compat.InsetsBuilder29;
import compat.InsetsBuilder30;
import compat.InsetsDispatch;
import compat.InsetsImpl;
import compat.InsetsListener;
import compat.InsetsWrapper;
import compat.LegacyInsetsBuilder;
import graphics.InsetValues;

/**
 * Applies window insets to the pager and reduces them to the smallest
 * insets reported by the pager and its children.
 */
public final class WindowInsetsListener implements InsetsListener {
  public final ViewPager pager;
  /**
   * Scratch rectangle reused on every call to hold the running minimum for each side.
   */
  public final Rect mTempRect;

  public WindowInsetsListener(ViewPager pager) {
    this.pager = pager;
    mTempRect = new Rect();
  }

  public final InsetsWrapper onApplyWindowInsets(View v, InsetsWrapper insets) {
    WindowInsets platformInsets = insets.toPlatformInsets();
    if (platformInsets != null) {
      WindowInsets applied = InsetsDispatch.applyInsets(v, platformInsets);
      // The wrapper is rebuilt only when the view returned different insets; an unchanged result
      // keeps the original wrapper.
      if (!applied.equals(platformInsets)) {
        insets = InsetsWrapper.wrap(applied, v);
      }
    }
    InsetsImpl impl = insets.impl;
    if (impl.isConsumed()) return insets;
    mTempRect.left = impl.getSystemInsets().left;
    mTempRect.top = impl.getSystemInsets().top;
    mTempRect.right = impl.getSystemInsets().right;
    mTempRect.bottom = impl.getSystemInsets().bottom;
    int childCount = pager.getChildCount();
    for (int index = 0; index < childCount; index++) {
      View child = pager.getChildAt(index);
      WindowInsets childInsets = insets.toPlatformInsets();
      WindowInsets dispatched;
      InsetsWrapper application;
      // A child that returns changed insets counts with its own result. Otherwise the pager's
      // insets stand in for it, which leaves the minimum unchanged.
      if (childInsets != null && !(dispatched = InsetsDispatch.dispatchInsets(child, childInsets)).equals(childInsets)) {
        application = InsetsWrapper.wrap(dispatched, child);
      }
      else {
        application = insets;
      }

      InsetsImpl childImpl = application.impl;
      // For example, a pager top of 48 and a child top of 0 give a top of 0. Each side ends at the
      // smallest value over the pager and all its children.
      mTempRect.left = Math.min(childImpl.getSystemInsets().left, mTempRect.left);
      mTempRect.top = Math.min(childImpl.getSystemInsets().top, mTempRect.top);
      mTempRect.right = Math.min(childImpl.getSystemInsets().right, mTempRect.right);
      mTempRect.bottom = Math.min(childImpl.getSystemInsets().bottom, mTempRect.bottom);
    }
    int left = mTempRect.left;
    int top = mTempRect.top;
    int right = mTempRect.right;
    int bottom = mTempRect.bottom;
    int sdk = Build.VERSION.SDK_INT;
    // SDK 30 and above, SDK 29, and older releases each get their own builder, all seeded from the
    // current insets.
    InsetsBuilder builder = sdk >= 30 ? new InsetsBuilder30(insets) : sdk >= 29 ? new InsetsBuilder29(insets) : new LegacyInsetsBuilder(insets);
    builder.setSystemInsets(InsetValues.of(left, top, right, bottom));
    return builder.build();
  }
}
