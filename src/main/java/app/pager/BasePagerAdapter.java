package app.pager;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Entering and leaving the monitor makes the caller wait until no other thread holds this
 * adapter's lock.
 */
public abstract class BasePagerAdapter {
    /** The pager's PagerDataObserver registers here. */
    public final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /** Makes the page at the position; the pager adds it to itself. */
    public abstract View instantiateItem(ViewGroup container, int position);

    // Briefly acquires and releases the adapter's monitor.
    public final void syncLock() {
        synchronized (this) {
            return;
        }
    }
}
