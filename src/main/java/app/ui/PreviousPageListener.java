/*
 * On click, moves the activity's start page back by one, stopping at 0, and refreshes statistics;
 * in demo mode it only shows the demo dialog.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class PreviousPageListener
    implements View.OnClickListener {
  public final JedList activity;

  public PreviousPageListener(JedList activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      if (activity.startPage > 0) {
        --activity.startPage;
      }

      activity.updateStatistics(false);
    }
  }
}
