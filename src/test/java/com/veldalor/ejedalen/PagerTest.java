/*
 * Robolectric tests of the ViewPager inside JedList, opened before each test with a stub account:
 * touch swipes, edge limits, accessibility scrolling, saved state and window insets. swipe sends a
 * down, three moves and an up at a fixed y. It then waits until the scroll offset equals the
 * current item times the page width, which holds once the pager rests on a page. Tests compare the
 * pager's mCurItem with JedList's actualPage and selectedDay to check that both agree.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pager.SavedState;
import app.pager.WindowInsetsListener;
import app.ui.DayPagerAdapter;
import compat.InsetsWrapper;

/** JedList's pages in the app's ViewPager. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest extends ServerRunning {
    ViewPager pager;

    @Before
    public void open() throws Exception {
        StubServer.openMenu("jano", "tajne", 0);
        pager = JedList.pager;
    }

    void swipe(int fromX, int toX) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The moves go to the start, the midpoint and the end x. All share time t+10 and the up
        // comes at t+20, so the gesture reads as a fast one.
        int[] xs = {fromX, (fromX + toX) / 2, toX};
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int x : xs) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        // For example, with a width of 480 on item 4 this waits for a scrollX of 1920.
        StubServer.waitFor(() -> pager.getScrollX() == pager.mCurItem * pager.getWidth());
        StubServer.settle();
    }

    @Test
    public void aSwipeMovesOnePageAndTheIdlePagerRebuildsAfterAChange() throws Exception {
        assertEquals(3, pager.mCurItem);
        // checkWasChanged, set before the swipe, must be cleared once the pager is idle, and the
        // first child must be a new view, which shows the pages were rebuilt.
        MainActivity.checkWasChanged = true;
        View before = pager.getChildAt(0);
        // A drag from near the right edge to near the left moves exactly one page, from 3 to 4,
        // and the scroll ends at 4 widths.
        swipe(pager.getWidth() - 10, 10);
        assertEquals(4, JedList.actualPage);
        assertEquals(4 * pager.getWidth(), pager.getScrollX());
        assertFalse(MainActivity.checkWasChanged);
        assertNotSame(before, pager.getChildAt(0));
        // A drag of half a width to the right still moves one page, back to 3.
        swipe(10, pager.getWidth() / 2);
        assertEquals(3, JedList.actualPage);

        // the list position of the page left is applied to the page shown
        MainActivity.pageYPos = 2;
        pager.setCurrentItem(1);
        assertEquals(1, JedList.actualPage);
        assertEquals(2, JedList.selectedDay);
        // A pageYPos change made during a drag takes effect only when the state returns to idle,
        // where 2 becomes 3.
        pager.setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
        MainActivity.pageYPos = 3;
        pager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, JedList.selectedDay);
    }

    @Test
    public void theEdgesStopTheMove() throws Exception {
        // At page 0 only forward scrolling is possible, and a rightward swipe stays on 0.
        // setCurrentItem(9) clamps to the last page, 4.
        pager.setCurrentItem(0);
        assertFalse(pager.canScrollHorizontally(-1));
        assertTrue(pager.canScrollHorizontally(1));
        swipe(10, pager.getWidth() - 10);
        assertEquals(0, pager.mCurItem);
        pager.setCurrentItem(9);
        assertEquals(4, pager.mCurItem);
        assertFalse(pager.canScrollHorizontally(1));

        // Blanking the first three meal names before building a new adapter leaves two pages. The
        // names are restored right after the adapter is made. The item resets to 0, and
        // setCurrentItem(4) clamps to 1.
        String[] names = MainActivity.mealNames.clone();
        MainActivity.mealNames[0] = MainActivity.mealNames[1] = MainActivity.mealNames[2] = "";
        pager.setAdapter(new DayPagerAdapter());
        MainActivity.mealNames = names;
        assertEquals(0, pager.mCurItem);
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(4);
        assertEquals(1, pager.mCurItem);
    }

    @Test
    public void accessibilityScrollsAPageAndTellsTheCount() {
        pager.setCurrentItem(0);
        // At page 0 the node offers forward but not backward scrolling, and the actions match:
        // backward fails and forward moves to page 1.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        pager.onInitializeAccessibilityNodeInfo(info);
        assertTrue(info.isScrollable());
        assertTrue(info.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD));
        assertFalse(info.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD));
        assertFalse(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
        assertTrue(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertEquals(1, JedList.actualPage);
        // At the last page forward fails and backward moves to 3. The scroll event then reports 5
        // items starting from index 3.
        pager.setCurrentItem(4);
        assertFalse(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertTrue(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        pager.onInitializeAccessibilityEvent(event);
        assertTrue(event.isScrollable());
        assertEquals(5, event.getItemCount());
        assertEquals(3, event.getFromIndex());
    }

    @Test
    public void theCurrentPageSurvivesTheSavedState() {
        pager.setCurrentItem(2);
        Parcel parcel = Parcel.obtain();
        pager.onSaveInstanceState().writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or CREATOR would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        SavedState state = SavedState.CREATOR.createFromParcel(parcel);
        assertEquals(2, state.position);
        // Restoring after moving to page 0 sets both the pager and JedList's actualPage back to 2.
        pager.setCurrentItem(0);
        pager.onRestoreInstanceState(state);
        assertEquals(2, pager.mCurItem);
        assertEquals(2, JedList.actualPage);
    }

    @Test
    public void windowInsetsShrinkToTheSmallestOfTheChildren() {
        // The child's listener returns right 5 and bottom 10 with left and top 0. Dispatching 3,
        // 24, 8, 10 through WindowInsetsListener keeps the smaller value of each side: min(3,0)=0,
        // min(24,0)=0, min(8,5)=5 and min(10,10)=10.
        View child = new View(pager.getContext());
        child.setOnApplyWindowInsetsListener((v, insets) -> new WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(0, 0, 5, 10)).build());
        pager.addView(child);
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(3, 24, 8, 10)).build();
        InsetsWrapper result = new WindowInsetsListener(pager).onApplyWindowInsets(pager, InsetsWrapper.wrap(insets, pager));
        assertEquals(0, result.impl.getSystemInsets().left);
        assertEquals(0, result.impl.getSystemInsets().top);
        assertEquals(5, result.impl.getSystemInsets().right);
        assertEquals(10, result.impl.getSystemInsets().bottom);
    }
}
