/*
 * On click, advances the statistics month by one, or shows the demo dialog instead in demo mode.
 * Statistics are refreshed even when the month is already at its upper limit.
 */
package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class NextMonthListener
    implements View.OnClickListener {
  public final JedList activity;

  public NextMonthListener(JedList activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      // Stops at month 11, the last index of monthNames.
      if (JedList.actualMonth < 11) {
        ++JedList.actualMonth;
      }

      activity.updateStatistics(false);
    }
  }
}
