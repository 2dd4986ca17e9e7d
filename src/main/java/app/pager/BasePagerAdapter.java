package app.pager;

/**
 * Entering and leaving the monitor makes the caller wait until no other thread holds this
 * adapter's lock.
 */
public abstract class BasePagerAdapter {

    // Briefly acquires and releases the adapter's monitor.
    public final void syncLock() {
        synchronized (this) {
            return;
        }
    }
}
