/*
 * Reports a ViewPager to accessibility services and carries out the scroll actions they request.
 * Events and node info get the ViewPager class name and a scrollable flag taken from the adapter's
 * page count. Node info also offers forward and backward actions based on canScrollHorizontally.
 * performAccessibilityAction turns those actions into setCurrentItem calls one page away from
 * mCurItem.
 */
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
  public final ViewPager pager;

  public PagerAccessibilityDelegate(ViewPager pager) {
    this.pager = pager;
  }

  @Override
  public final void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(v, event);
    event.setClassName(ViewPager.class.getName());
    // Read once, so the scrollable flag and the item count below use the same adapter.
    BasePagerAdapter adapter = pager.mAdapter;
    // Scrollable only with more than one page. The adapter must be a DayPagerAdapter or this cast
    // throws.
    event.setScrollable(adapter != null && ((DayPagerAdapter) adapter).pageCount > 1);
    // The from and to index both report the current page.
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
      if (adapter != null) {
        event.setItemCount(((DayPagerAdapter) adapter).pageCount);
        event.setFromIndex(pager.mCurItem);
        event.setToIndex(pager.mCurItem);
      }
    }
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View v, NodeInfoWrapper nodeInfo) {
    // Fills the node from the wrapped platform info first, so the pager-specific class name,
    // scrollable flag and actions set next override it.
    platformDelegate.onInitializeAccessibilityNodeInfo(v, nodeInfo.info);
    AccessibilityNodeInfo info = nodeInfo.info;
    info.setClassName(ViewPager.class.getName());
    BasePagerAdapter adapter = pager.mAdapter;
    info.setScrollable(adapter != null && ((DayPagerAdapter) adapter).pageCount > 1);
    // Each scroll action is offered only if that direction can scroll.
    if (pager.canScrollHorizontally(1)) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    if (pager.canScrollHorizontally(-1)) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
  }

  @Override
  public final boolean performAccessibilityAction(View v, int action, Bundle arguments) {
    // If a base-class handler takes the action, the call ends here, so the switch below runs only
    // for actions it leaves.
    if (super.performAccessibilityAction(v, action, arguments)) return true;
    switch (action) {
      case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
        if (pager.canScrollHorizontally(-1)) {
          // Moves one page back from mCurItem. The canScrollHorizontally check keeps this from
          // running when no backward scroll is possible, and the action then reports false.
          pager.setCurrentItem(pager.mCurItem - 1);
          return true;
        }
        return false;
      case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
        if (pager.canScrollHorizontally(1)) {
          // Forward counterpart: moves one page past mCurItem only when a forward scroll is
          // possible.
          pager.setCurrentItem(pager.mCurItem + 1);
          return true;
        }
        return false;
    }
    // Any other action id is reported as not handled.
    return false;
  }
}
