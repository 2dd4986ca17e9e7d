package pager;

/**
 * Told by the ViewPager when a page is selected and when its scroll state changes.
 */
public interface PageChangeCallback {
    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
