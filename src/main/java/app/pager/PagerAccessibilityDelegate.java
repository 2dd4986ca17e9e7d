package app.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import accessibility.NodeInfoWrapper;
import compat.AccessibilityDelegateBase;
import app.ui.DayPagerAdapter;

public final class PagerAccessibilityDelegate extends AccessibilityDelegateBase {
  public final ViewPager vp;

  public PagerAccessibilityDelegate(ViewPager s) {
    vp = s;
  }

  @Override
  public final void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(v, event);
    event.setClassName(ViewPager.class.getName());
    BasePagerAdapter adapter = vp.mAdapter;
    // Scrollable only with more than one day. The adapter must be a DayPagerAdapter or this cast
    // throws.
    event.setScrollable(adapter != null && ((DayPagerAdapter) adapter).dayCount > 1);
    // 4096 is TYPE_VIEW_SCROLLED. The from and to index both report the current page.
    if (event.getEventType() == 4096) {
      adapter = vp.mAdapter;
      if (adapter != null) {
        event.setItemCount(((DayPagerAdapter) adapter).dayCount);
        event.setFromIndex(vp.mCurItem);
        event.setToIndex(vp.mCurItem);
      }
    }
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View v, NodeInfoWrapper nodeInfo) {
    // Calls the platform delegate directly, then overwrites the class name and scrollability.
    platformDelegate.onInitializeAccessibilityNodeInfo(v, nodeInfo.info);
    AccessibilityNodeInfo info = nodeInfo.info;
    info.setClassName(ViewPager.class.getName());
    BasePagerAdapter adapter = vp.mAdapter;
    info.setScrollable(adapter != null && ((DayPagerAdapter) adapter).dayCount > 1);
    ViewPager pager = vp;
    // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD. Each is offered only if
    // that direction can scroll.
    if (pager.canScrollHorizontally(1)) info.addAction(4096);
    if (pager.canScrollHorizontally(-1)) info.addAction(8192);
  }

  @Override
  public final boolean performAccessibilityAction(View v, int i, Bundle b) {
    // Base handling wins. Only unhandled scroll actions move the pager, by exactly one page.
    if (super.performAccessibilityAction(v, i, b)) return true;
    ViewPager pager = vp;
    switch (i) {
      case 8192:
        if (pager.canScrollHorizontally(-1)) {
          pager.setCurrentItem(pager.mCurItem - 1);
          return true;
        }
        // Returning false at an edge reports that the action did nothing.
        return false;
      case 4096:
        if (pager.canScrollHorizontally(1)) {
          pager.setCurrentItem(pager.mCurItem + 1);
          return true;
        }
        return false;
    }
    return false;
  }
}
