/*
 * Orders page records by ascending position by subtracting one position from the other.
 */
package app.pager;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator<ItemInfo> {
    @Override
    public final int compare(ItemInfo first, ItemInfo second) {
        return first.position - second.position;
    }
}
