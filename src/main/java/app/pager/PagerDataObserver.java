/*
 * Sends both change and invalidation notices from the adapter's observable to the pager's
 * dataSetChanged, so both are handled the same way.
 */
package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

/**
 * Refreshes the pager whenever its adapter's data changes.
 */
public final class PagerDataObserver extends DataSetObserver {
  public final ViewPager pager;

  public PagerDataObserver(ViewPager pager) {
    this.pager = pager;
  }

  @Override
  public final void onChanged() {
    pager.dataSetChanged();
  }

  @Override
  public final void onInvalidated() {
    pager.dataSetChanged();
  }
}
