/*
 * On click, moves the activity's start page forward by one and refreshes statistics; demo mode
 * only shows the dialog. The refresh runs even when the last page is already reached.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class NextPageListener
    implements View.OnClickListener {
  public final JedList activity;

  public NextPageListener(JedList activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      // The last index is daysCount - 1. With daysCount 0 the index never moves.
      if (activity.startPage < activity.daysCount - 1) {
        ++activity.startPage;
      }

      activity.updateStatistics(false);
    }
  }
}
