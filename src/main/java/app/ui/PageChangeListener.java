/*
 * Keeps the shared JedList state in step with the meal pager. Selecting a page records it as
 * actualPage, refreshes the confirmation for the current month, and scrolls that page's list to
 * the stored PageYPos. When scrolling settles, a pending check change rebuilds the pages and the
 * list position is applied again. Errors at that point show a connection-error dialog.
 */
package app.ui;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldalor.ejedalen.JedList;
import com.veldalor.ejedalen.MainActivity;
import com.veldalor.ejedalen.R;

import pager.PageChangeCallback;
import app.profile.ProfileInstallHelper;

public final class PageChangeListener
    implements PageChangeCallback {
  @Override
  public final void onPageSelected(int position) {
    // Set first, because the lookup below indexes HomeListArray with it.
    JedList.actualPage = position;
    ProfileInstallHelper.updateConfirmation(ProfileInstallHelper.getInt("xrefresh"), JedList.actualMonth);

    // The list is scrolled only when the stored row differs from selectedDay, so repeated calls
    // leave the list alone.
    if (JedList.selectedDay != ProfileInstallHelper.getInt("PageYPos")) {
      JedList.selectedDay = ProfileInstallHelper.getInt("PageYPos");
      // HomeListArray maps a pager position to its list in mealListViews.
      final int k = JedList.HomeListArray[JedList.actualPage];
      MainActivity.mealListViews[k].setSelection(ProfileInstallHelper.getInt("PageYPos"));
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      try {
        if (ProfileInstallHelper.getBoolean("CheckWasChanged")) {
          // Resetting the adapter rebuilds every page. Reselecting actualPage keeps the user
          // where they were.
          JedList.pager.setAdapter(JedList.mAdapter);
          JedList.pager.setCurrentItem(JedList.actualPage);
          MainActivity.checkWasChanged = false;
        }

        // Applies the list position again after a possible rebuild, using the same check as
        // onPageSelected.
        if (JedList.selectedDay != ProfileInstallHelper.getInt("PageYPos")) {
          JedList.selectedDay = ProfileInstallHelper.getInt("PageYPos");
          final int k = JedList.HomeListArray[JedList.actualPage];
          MainActivity.mealListViews[k].setSelection(ProfileInstallHelper.getInt("PageYPos"));
        }
      }
      catch (Exception e) {
        // Any failure above is reported as a connection error by filling the demo dialog's text
        // fields and showing it.
        TextView tv = JedList.demoDialog.findViewById(R.id.info_text);
        tv.setText("Chyba pripojenia");
        tv = JedList.demoDialog.findViewById(R.id.legal_text);
        tv.setText("Pripojenie na internet bolo preru\u0161en\u00e9");
        JedList.demoDialog.show();
      }
    }
  }
}
