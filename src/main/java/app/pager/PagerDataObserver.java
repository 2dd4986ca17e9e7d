package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

/**
 * Refreshes the pager whenever its adapter's data changes.
 */
public final class PagerDataObserver extends DataSetObserver {
  public final ViewPager vp;

  public PagerDataObserver(ViewPager p) {
    vp = p;
  }

  @Override
  public final void onChanged() {
    vp.dataSetChanged();
  }

  /**
   * Invalidation is handled exactly like a change: the pager recomputes its pages.
   */
  @Override
  public final void onInvalidated() {
    vp.dataSetChanged();
  }
}
