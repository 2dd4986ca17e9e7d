/*
 * On click, moves the statistics month back by one, stopping at 0, and refreshes statistics; in
 * demo mode it only shows the demo dialog.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class PreviousMonthListener
    implements View.OnClickListener {
  public final JedList activity;

  public PreviousMonthListener(JedList activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      if (JedList.actualMonth > 0) {
        --JedList.actualMonth;
      }

      activity.updateStatistics(false);
    }
  }
}
