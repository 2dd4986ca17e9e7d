package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class NextMonthListener
    implements View.OnClickListener {
  public final JedList activity;

  public NextMonthListener(JedList a) {
    activity = a;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      // Upper bound is 12, so currentMonth ranges from 0 to 12 inclusive.
      if (JedList.currentMonth < 12) {
        ++JedList.currentMonth;
      }

      activity.updateStatistics(false);
    }
  }
}
