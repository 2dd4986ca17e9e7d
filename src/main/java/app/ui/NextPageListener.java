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
      JedList.experiment.show();
    }
    else {
      // The last index is dayCount - 1. With dayCount 0 the index never moves.
      if (activity.startPage < activity.daysCount - 1) {
        ++activity.startPage;
      }

      activity.updateStatistics(false);
    }
  }
}
