package app.ui;

import android.view.View;

import com.veldalor.ejedalen.JedList;

import app.profile.ProfileInstallHelper;

public final class NextPageListener
    implements View.OnClickListener {
  public final JedList activity;

  public NextPageListener(JedList a) {
    activity = a;
  }

  @Override
  public void onClick(View v) {
    if (ProfileInstallHelper.getBoolean("Demo")) {
      JedList.demoDialog.show();
    }
    else {
      // The last index is dayCount - 1. With dayCount 0 the index never moves.
      if (activity.currentWeekIndex < activity.dayCount - 1) {
        ++activity.currentWeekIndex;
      }

      activity.updateStatistics(false);
    }
  }
}
