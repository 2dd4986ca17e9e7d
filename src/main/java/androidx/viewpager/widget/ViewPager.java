/*
 * Shows one full-width page per adapter item, scrolled horizontally through the view's scrollX.
 * populate builds an ItemInfo and a view for every adapter position that has none, sorts mItems
 * with ItemOrderComparator, and clamps mCurItem; onLayout then puts each page at its offset times
 * the page width. A drag is claimed in onInterceptTouchEvent, followed in onTouchEvent and ended
 * by settleTo, which animates mScroller frame by frame and posts mEndScrollRunnable when it stops.
 * mCurItem, mItems and mScrollState are shared by all of these paths, and every listener hears of
 * page selections and scroll state changes.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

import app.pager.BasePagerAdapter;
import app.pager.ItemInfo;
import app.pager.ItemOrderComparator;
import app.pager.PagerAccessibilityDelegate;
import app.pager.PagerDataObserver;
import app.pager.PagerLayoutParams;
import app.pager.PagerTask;
import app.pager.QuinticEaseOutInterpolator;
import app.pager.RetainedMarker;
import app.pager.SavedState;
import app.pager.WindowInsetsListener;
import compat.InsetsWrapper;
import pager.PageChangeCallback;

/**
 * The app's own pager: one page per adapter item, laid side by side and moved one page per swipe.
 * Views marked with RetainedMarker are decor views that stay in place over the pages.
 */
public class ViewPager extends ViewGroup {
  /**
   * The three values passed to onPageScrollStateChanged; setScrollState dispatches only when the
   * value actually changes.
   */
  public static final int SCROLL_STATE_IDLE = 0;
  public static final int SCROLL_STATE_DRAGGING = 1;
  public static final int SCROLL_STATE_SETTLING = 2;

  /**
   * mCurItem is the index of the shown page; setCurrentItem, populate and settleTo keep it within
   * 0 to count - 1.
   */
  public BasePagerAdapter mAdapter;
  public int mCurItem;

  /**
   * One entry per created page; offset equals the position, so page n starts n page widths from
   * the left padding.
   */
  private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
  private final ArrayList<PageChangeCallback> mListeners = new ArrayList<PageChangeCallback>();
  /**
   * Registered on the adapter's mObservable only while that adapter is set.
   */
  private final PagerDataObserver mObserver = new PagerDataObserver(this);
  private final Scroller mScroller;
  /**
   * Posted once each settle animation has finished.
   */
  private final Runnable mEndScrollRunnable = new PagerTask(this, 0);
  private final int mTouchSlop;
  private int mScrollState = SCROLL_STATE_IDLE;
  /**
   * Finger position and scrollX at ACTION_DOWN; drag distance and the release direction are both
   * measured from these.
   */
  private float mDownX, mDownY;
  private int mDownScrollX;

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The ease-out interpolator shapes the settle animation that settleTo starts.
    mScroller = new Scroller(context, new QuinticEaseOutInterpolator());
    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setAccessibilityDelegate(new PagerAccessibilityDelegate(this));
    final WindowInsetsListener insetsListener = new WindowInsetsListener(this);
    // Platform insets are wrapped for WindowInsetsListener and its result is turned back into
    // platform insets.
    setOnApplyWindowInsetsListener((v, insets) -> insetsListener.onApplyWindowInsets(v, InsetsWrapper.wrap(insets, v)).toPlatformInsets());
  }

  /** Replaces the pages with the new adapter's, starting at page 0. */
  public void setAdapter(BasePagerAdapter adapter) {
    // Unregistering first means changes in the old adapter no longer rebuild this pager.
    if (mAdapter != null) {
      mAdapter.mObservable.unregisterObserver(mObserver);
    }
    // The old adapter's views are removed and the scroll reset before the new adapter is attached.
    removePages();
    mCurItem = 0;
    scrollTo(0, 0);
    mAdapter = adapter;
    if (mAdapter != null) {
      mAdapter.mObservable.registerObserver(mObserver);
      populate();
    }
  }

  /** Adds a listener. */
  public void addOnPageChangeListener(PageChangeCallback callback) {
    mListeners.add(callback);
  }

  /**
   * Jumps to a page without animation; with count 3, item 7 becomes 2 and item -1 becomes 0.
   * Nothing happens for a null or empty adapter, and listeners hear only of a real change.
   */
  public void setCurrentItem(int item) {
    if (mAdapter == null || mAdapter.getCount() == 0) return;
    item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
    // Aborting makes a running settle runnable take its final branch next frame, which snaps to
    // the new mCurItem and posts the end task.
    mScroller.abortAnimation();
    boolean changed = item != mCurItem;
    mCurItem = item;
    populate();
    // populate scrolls only when idle, so this covers a jump made while dragging or settling.
    scrollTo(item * getPageWidth(), 0);
    if (changed) {
      dispatchPageSelected(item);
    }
  }

  private void dispatchPageSelected(int item) {
    // Iterating over a copy lets a callback add listeners during dispatch without a
    // ConcurrentModificationException.
    for (PageChangeCallback callback : new ArrayList<PageChangeCallback>(mListeners)) callback.onPageSelected(item);
  }

  /** Rebuilds every page from the adapter's current data. */
  public void dataSetChanged() {
    // Every page is discarded and created again rather than reused.
    removePages();
    populate();
  }

  public void setScrollState(int state) {
    if (mScrollState == state) return;
    mScrollState = state;
    for (PageChangeCallback callback : new ArrayList<PageChangeCallback>(mListeners)) callback.onPageScrollStateChanged(state);
  }

  /** Creates the missing pages, keeps them in position order and shows the current one. */
  public void populate() {
    if (mAdapter == null) return;
    int count = mAdapter.getCount();
    // Quadratic presence check that works whatever order mItems is in; only positions without a
    // page get one.
    for (int position = 0; position < count; position++) {
      boolean present = false;
      for (ItemInfo ii : mItems) present |= ii.position == position;
      if (!present) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.widthFactor = 1f;
        ii.offset = position;
        ii.view = mAdapter.instantiateItem(this, position);
        // The overridden addView gives the page PagerLayoutParams and sets isDecor if its class
        // carries RetainedMarker.
        addView(ii.view);
        mItems.add(ii);
      }
    }
    Collections.sort(mItems, new ItemOrderComparator());
    // An empty adapter gives min(cur, -1) = -1, which the max lifts to 0.
    mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
    // Skipped during a drag or settle so the pager does not jump under the finger or the
    // animation.
    if (mScrollState == SCROLL_STATE_IDLE) scrollTo(mCurItem * getPageWidth(), 0);
    requestLayout();
  }

  private void removePages() {
    for (ItemInfo ii : mItems) removeView(ii.view);
    mItems.clear();
  }

  /**
   * Returns 0 before the first layout, so early scrolls go to 0 until onSizeChanged scrolls again.
   */
  private int getPageWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    if (mAdapter == null) return false;
    // With count 3 and page 2, direction 1 gives false and -1 gives true; direction 0 always gives
    // false.
    return direction < 0 ? mCurItem > 0 : direction > 0 && mCurItem < mAdapter.getCount() - 1;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Foreign params are replaced by MATCH_PARENT defaults, and their values are dropped.
    if (!checkLayoutParams(params)) params = generateLayoutParams(params);
    ((PagerLayoutParams) params).isDecor |= child.getClass().getAnnotation(RetainedMarker.class) != null;
    super.addView(child, index, params);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize takes the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    // Every child, decor or page, is measured exactly to the padded content box.
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = getPageWidth();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Decor children are placed over the area visible at the scrollX of this layout pass.
      if (((PagerLayoutParams) child.getLayoutParams()).isDecor) {
        child.layout(getScrollX() + getPaddingLeft(), getPaddingTop(), getScrollX() + getPaddingLeft() + width, getPaddingTop() + child.getMeasuredHeight());
      }
    }
    for (ItemInfo ii : mItems) {
      // With left padding 16, page width 300 and offset 2, the page spans 616 to 916.
      int left = getPaddingLeft() + (int) (ii.offset * width);
      ii.view.layout(left, getPaddingTop(), left + width, getPaddingTop() + ii.view.getMeasuredHeight());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Keeps the current page aligned after a width change, such as rotation, by scrolling to
    // mCurItem times the new width.
    scrollTo(mCurItem * getPageWidth(), 0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The down event is recorded but never intercepted, so children still receive it.
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      startTouch(ev);
      return false;
    }
    if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mScrollState != SCROLL_STATE_DRAGGING) {
      float dx = Math.abs(ev.getX() - mDownX);
      // A drag starts only when horizontal travel beats both the slop and the vertical travel;
      // slop 8, dx 12, dy 5 starts one.
      if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) setScrollState(SCROLL_STATE_DRAGGING);
    }
    // Once dragging, true routes the rest of the gesture to onTouchEvent.
    return mScrollState == SCROLL_STATE_DRAGGING;
  }

  private void startTouch(MotionEvent ev) {
    mDownX = ev.getX();
    mDownY = ev.getY();
    mDownScrollX = getScrollX();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning false for an empty pager leaves the touch unconsumed.
    if (mAdapter == null || mAdapter.getCount() == 0) return false;
    int width = getPageWidth();
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        startTouch(ev);
        return true;
      case MotionEvent.ACTION_MOVE:
        // Unlike interception, only the horizontal slop is checked here.
        if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(ev.getX() - mDownX) > mTouchSlop) setScrollState(SCROLL_STATE_DRAGGING);
        if (mScrollState == SCROLL_STATE_DRAGGING) {
          // Scroll follows the finger from the down scroll; with width 300, down scroll 300 and
          // the finger 100 px left, x is 400, clamped to 0 through (count - 1) * 300.
          int x = (int) (mDownScrollX + mDownX - ev.getX());
          scrollTo(Math.max(0, Math.min(x, (mAdapter.getCount() - 1) * width)), 0);
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // A release without a drag, such as a tap, leaves the scroll and state as they are.
        if (mScrollState == SCROLL_STATE_DRAGGING) {
          // A drag past a quarter of the page moves one page that way.
          float dx = mDownX - ev.getX();
          // With width 300 the threshold is 75: dx 100 gives +1, dx -50 gives 0, and a drag never
          // moves more than one page.
          int target = mCurItem + (dx > width / 4f ? 1 : dx < -width / 4f ? -1 : 0);
          settleTo(Math.max(0, Math.min(target, mAdapter.getCount() - 1)));
        }
        return true;
    }
    return true;
  }

  /** Slides to the page and runs PagerTask at the end of the move. */
  private void settleTo(int item) {
    // Selection is reported before the animation starts, and the slide covers the distance from
    // the current scroll to the target in 300 ms.
    setScrollState(SCROLL_STATE_SETTLING);
    if (item != mCurItem) {
      mCurItem = item;
      dispatchPageSelected(item);
    }
    int dx = item * getPageWidth() - getScrollX();
    mScroller.startScroll(getScrollX(), 0, dx, 0, 300);
    // Each animation frame applies the scroller's position and posts itself again until the scroll
    // is finished.
    postOnAnimation(new Runnable() {
      @Override
      public void run() {
        if (mScroller.computeScrollOffset()) {
          scrollTo(mScroller.getCurrX(), 0);
          postOnAnimation(this);
        }
        else {
          // Snapping to mCurItem, read when the animation ends, removes rounding left by the
          // scroller and respects a setCurrentItem made meanwhile.
          scrollTo(mCurItem * getPageWidth(), 0);
          post(mEndScrollRunnable);
        }
      }
    });
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // Only the current page index is saved beside the superclass state.
    SavedState ss = new SavedState(super.onSaveInstanceState());
    ss.position = mCurItem;
    return ss;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // State of another type goes straight to the superclass.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.superState);
    // setCurrentItem clamps the restored index and ignores it while the adapter is null or empty.
    setCurrentItem(ss.position);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new PagerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    // The passed params are ignored, so only default MATCH_PARENT params are produced.
    return generateDefaultLayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    // Params inflated from XML attributes keep their values.
    return new PagerLayoutParams(getContext(), attrs);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof PagerLayoutParams;
  }
}
