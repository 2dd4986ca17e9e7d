/*
 * Stores the first visible row of a scrolling list in MainActivity.pageYPos on every scroll
 * callback; changes of scroll state are ignored.
 */
package app.ui;

import android.widget.AbsListView;

import com.veldalor.ejedalen.MainActivity;

public final class ScrollPositionListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        MainActivity.pageYPos = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
