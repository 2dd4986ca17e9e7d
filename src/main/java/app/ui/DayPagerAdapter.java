package app.ui;

import android.database.DataSetObservable;

import com.veldalor.ejedalen.MainActivity;

import app.pager.BasePagerAdapter;
import app.profile.ProfileInstallHelper;

public final class DayPagerAdapter
    extends BasePagerAdapter {

  public final int[] dayValues;
  public final int dayCount;
  public final ProfileInstallHelper settings;

  public DayPagerAdapter() {
    DataSetObservable mObservable = new DataSetObservable();
    ProfileInstallHelper instance = ProfileInstallHelper.sSilent == null ? (ProfileInstallHelper.sSilent = new ProfileInstallHelper(5)) : ProfileInstallHelper.sSilent;
    settings = instance;
    int n = 0;
    if (ProfileInstallHelper.sDiagnostic == null) ProfileInstallHelper.sDiagnostic = new ProfileInstallHelper(4);
    // One page per non-empty title
    for (int i2 = 0; i2 < 9; i2++) {
      // Scans exactly nine titles, so pageTitles needs at least nine non-null entries.
      if (!MainActivity.pageTitles[i2].equals("")) {
        ++n;
      }
    }
    // dayCount decides whether the pager is scrollable in PagerAccessibilityDelegate.
    dayCount = n;
    dayValues = ProfileInstallHelper.collectFilledSlots();
  }
}
