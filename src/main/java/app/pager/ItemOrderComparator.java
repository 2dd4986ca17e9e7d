package app.pager;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        ItemInfo first = (ItemInfo) o1;
        ItemInfo second = (ItemInfo) o2;
        // Orders items by ascending position. A negative result means the first item comes
        // earlier.
        return first.position - second.position;
    }
}
